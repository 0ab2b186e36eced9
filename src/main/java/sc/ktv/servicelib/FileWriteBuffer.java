/*
 * Writes bytes to one file up to a fixed byte quota. setPath closes any open stream, deletes an
 * existing file at the new path and opens a fresh one with the full quota. addBuff writes until
 * the quota runs out and returns the bytes it could not take. close flushes, syncs to disk and
 * closes, and setPath calls it first, so switching files never leaves the old stream open.
 */
package sc.ktv.servicelib;

import com.zalrolio.vod.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileWriteBuffer {
    private String mPath;
    private int mRemainSize;
    private int mMaxSize;
    private FileOutputStream mOutStream;

    public void setPath(String path, int maxSize)
    {
        // Closes and syncs any file opened by an earlier setPath before its fields are replaced.
        close();
        mPath = path;
        mMaxSize = maxSize;
        mRemainSize = mMaxSize;
        File f = new File(mPath);
        if(f.exists()) f.delete();
        try {
            mOutStream = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public boolean isFull()
    {
        return mRemainSize == 0 ;
    }

    //返回未写入的字节数
    public int addBuff(byte[] buff, int offset, int size){

	    // Once full, nothing is written and the whole size is returned as unwritten.
	    if(mRemainSize == 0) return size;
	    
	    int retVal = 0;
	    try {
            if(mOutStream == null) return 0;
            if(mRemainSize >= size) {
                mRemainSize -= size;
                mOutStream.write(buff, offset, size);
            }
            else {
                // Only the remaining quota is written; for example, 100 bytes left and size 150
                // writes 100, returns 50 and marks the buffer full.
                mOutStream.write(buff, offset, mRemainSize);
                retVal = size - mRemainSize;
                mRemainSize = 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
	    return retVal;
    }

    public void close()
    {
        if(mOutStream != null) {
            try {
                mOutStream.flush();
                // Forces the written data down to the storage device before the stream is closed,
                // not just into the OS cache.
                mOutStream.getFD().sync();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileUtil.close(mOutStream);
            mOutStream = null;
        }
    }
}
