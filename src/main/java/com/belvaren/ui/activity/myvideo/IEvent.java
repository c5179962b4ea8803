/*
 * Callback contract for channel events: write, read and connect (the latter two given the ready
 * SelectionKey) and error reporting; RTPHandle implements it.
 */
package com.belvaren.ui.activity.myvideo;

import java.io.IOException;
import java.nio.channels.SelectionKey;

public interface IEvent {

    public void write() throws IOException;

    public void read(SelectionKey key) throws IOException;

    public void connect(SelectionKey key) throws IOException;

    public void error(Exception e);
}
