package com.tencent.tar.application.render;

/**
 * A text label drawn next to a rendered object. GLCloudRecognition keeps one for the recognised
 * label but does not draw it yet, so no member is needed.
 */
public class GLText {
}
