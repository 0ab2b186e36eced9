package com.player.sc.interfaces;

import java.io.IOException;

/**
 * For MediaPlayer to read from a custom data source
 */
public interface IMediaDataSource {
    /**
     * read data size from posion
     * and returns the number of bytes have been read.
     *
     * @param position The posion in data source start read
     * @param buffer   The read data will store in this buffer.
     * @param offset   the start pos in buffer
     * @param size     read size
     * @return Return the number of bytes have been read, or -1 on the end of stream.
     * @throws IOException
     */
    int readAt(long position, byte[] buffer, int offset, int size)
            throws IOException;

    /**
     * Get the data source size, MediaPlayer use this data to determine the data source type.
     *
     * @return the source size, or -1 if unknown;
     * @throws IOException
     */
    long getSize() throws IOException;

    /**
     * Close the data source, after this method calls
     * MediaPlayer never try to read data from the IMediaDataSource instance.
     *
     * @throws IOException
     */
    void close() throws IOException;
}
