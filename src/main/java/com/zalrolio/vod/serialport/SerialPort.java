package com.zalrolio.vod.serialport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A serial device opened for reading and writing, set raw at the given speed. A device that is
 * absent, cannot be opened or cannot be set gives an IOException.
 */
public class SerialPort {
	private final FileInputStream mInputStream;
	private final FileOutputStream mOutputStream;

	/**
	 * flags are extra open flags; the device is always opened for reading and writing.
	 */
	public SerialPort(File device, int baudrate, int flags) throws IOException {
		if (!device.exists()) {
			throw new IOException("no serial device " + device);
		}
		setSpeed(device, baudrate);
		mInputStream = new FileInputStream(device);
		try {
			mOutputStream = new FileOutputStream(device);
		} catch (IOException e) {
			mInputStream.close();
			throw e;
		}
	}

	private static void setSpeed(File device, int baudrate) throws IOException {
		Process stty = new ProcessBuilder("stty", "-F", device.getAbsolutePath(), String.valueOf(baudrate), "raw",
				"-echo").redirectErrorStream(true).start();
		try {
			if (stty.waitFor() != 0) {
				throw new IOException("cannot set " + device + " to " + baudrate);
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	public InputStream getInputStream() {
		return mInputStream;
	}

	public OutputStream getOutputStream() {
		return mOutputStream;
	}

	public void close() {
		try {
			mInputStream.close();
			mOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
