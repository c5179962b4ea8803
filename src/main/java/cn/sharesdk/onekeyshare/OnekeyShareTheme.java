/*
 * Single-value enum; OnekeyShare starts its theme field at CLASSIC.
 */
package cn.sharesdk.onekeyshare;

/**
 * 一键分享的界面风格
 */
public enum OnekeyShareTheme {
	CLASSIC
}
