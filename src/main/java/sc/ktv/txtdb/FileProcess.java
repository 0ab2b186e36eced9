/*
 * Opens table files for reading and writing. Writes go to a sibling .bak file, which MyWriter's
 * close syncs to disk and then renames over the table file.
 */
package sc.ktv.txtdb;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.SyncFailedException;

public class FileProcess
{
	/**
	 * 先写到sFullFileName+".bak"的文件,当调用stream.close()时sFullFileName+".bak" --> sFullFileName
	 * @param fileBean
	 * @throws IOException
	 */
	public static <T> MyWriter<T> getBufferedFilePrintWriter(FileDBBean<T> fileBean) throws IOException
	{
		// Passing false truncates any .bak file left by an earlier write.
		FileOutputStream fos = new FileOutputStream(new File( fileBean.sFullFileNameBak ), false );
		return new MyWriter<T>(fos, fileBean);
	}
	
	public static BufferedReader getBufferedFileReader(String sFullFileName) throws IOException
	{
		return new BufferedReader( new FileReader( sFullFileName ) );
	}
	
	static public class MyWriter<T> extends PrintWriter
	{
		private FileDescriptor mFileDescriptor;
		private FileDBBean<T> mBean;
		
		public MyWriter(FileOutputStream out, FileDBBean<T> bean) throws IOException
		{
			super(out);
			mFileDescriptor = out.getFD();
			mBean = bean;
		}
		
		@Override
		public void close()
		{
			try
			{
				flush();
				// Forces the written bytes onto the device before the rename, so the renamed file
				// holds the full contents.
				mFileDescriptor.sync();
			}
			catch(SyncFailedException e)
			{
				e.printStackTrace();
			}
			
			// a failed write (disk full) leaves the table file as it was
			boolean failed = checkError();
			super.close();

			if (!failed) {
				mBean.renameTo();
			}
		}
	}
}
