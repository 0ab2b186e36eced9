/*
 * Converts a raw PCM file into a WAV file by writing a 44-byte RIFF header built from the PCM
 * file's size, then copying the PCM bytes after it in chunks. The constructors set the sample
 * rate, and optionally the channel mask and encoding, and take the copy chunk size from
 * AudioRecord.getMinBufferSize for that format. writeWaveFileHeader reads mEncoding itself, so it
 * matches the format used by pcmToWav.
 */
package sc.ktv.servicelib;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.zalrolio.vod.util.FileUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class PcmToWavUtil {

	private int mSampleRate = 8000;

	private int mChannel = AudioFormat.CHANNEL_IN_STEREO;

	private int mEncoding = AudioFormat.ENCODING_PCM_16BIT;

	/**
	 * The chunk size for copying PCM data in pcmToWav.
	 */
	private int mBufferSize = 0;
	
	public PcmToWavUtil(int sampleRate) {
		mSampleRate = sampleRate;
		mBufferSize = AudioRecord.getMinBufferSize(mSampleRate, mChannel,
				mEncoding);
	}
	
	public PcmToWavUtil(int sampleRate, int bufferSize) {
		mSampleRate = sampleRate;
		mBufferSize = AudioRecord.getMinBufferSize(mSampleRate, mChannel,
				mEncoding);
	}

	/**
	 * @param sampleRate
	 *            ,采样率
	 * @param channel
	 *            ,声道
	 * @param encoding
	 *            ,编码
	 */
	public PcmToWavUtil(int sampleRate, int channel, int encoding) {
		mSampleRate = sampleRate;
		mChannel = channel;
		mEncoding = encoding;
		
		mBufferSize = AudioRecord.getMinBufferSize(mSampleRate, mChannel,
				mEncoding);
	}

	public void pcmToWav(String inFilename, String outFilename) {
		FileInputStream in = null;
		FileOutputStream out = null;
		long totalAudioLen = 0;
		long totalDataLen;
		long longSampleRate = mSampleRate;
		// The header follows the channel count and sample size of mChannel and mEncoding.
		int channels = Integer.bitCount(mChannel);
		// Any encoding other than 8-bit is written as 16 bits per sample.
		int bitsPerSample = mEncoding == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
		// For stereo 16-bit at 48000 Hz: 16 * 48000 * 2 / 8 = 192000 bytes/s.
		long byteRate = bitsPerSample * mSampleRate * channels / 8;
		byte[] data = new byte[mBufferSize];
		try {
			in = new FileInputStream(inFilename);
			out = new FileOutputStream(outFilename);
			
			FileChannel fc = in.getChannel();
			
			totalAudioLen = fc.size();
			// The RIFF size counts everything after its own first 8 bytes: the other 36 header
			// bytes plus the data. 192000 bytes of PCM gives 192036.
			totalDataLen = totalAudioLen + 36;

			writeWaveFileHeader(out, totalAudioLen, totalDataLen,
					longSampleRate, channels, byteRate);
			int len;
			// Copies the PCM bytes unchanged after the header; the header already states their
			// total length.
			while ((len = in.read(data)) != -1) {
				out.write(data, 0, len);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtil.close(in);
			FileUtil.close(out);
		}
	}

	/**
	 * 获取wav格式文件头的方法
	 * @param totalAudioLen
	 *            <p>
	 *            不包括header的音频数据总长度
	 * @param totalDataLen
	 *            <p>
	 *            包括header的音频数据总长度
	 * @param longSampleRate
	 *            <p>
	 *            采样率
	 * @param channels
	 *            <p>
	 *            audioRecord的频道数量
	 */
	private void writeWaveFileHeader(FileOutputStream out, long totalAudioLen,
			long totalDataLen, long longSampleRate, int channels, long byteRate)
			throws IOException {
		// Every multi-byte field below is written low byte first, as little-endian, by shifting
		// and masking the long values.
		byte[] header = new byte[44];
		int bitsPerSample = mEncoding == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;

		header[0] = 'R'; // RIFF
		header[1] = 'I';
		header[2] = 'F';
		header[3] = 'F';
		header[4] = (byte) (totalDataLen & 0xff);// 数据大小
		header[5] = (byte) ((totalDataLen >> 8) & 0xff);
		header[6] = (byte) ((totalDataLen >> 16) & 0xff);
		header[7] = (byte) ((totalDataLen >> 24) & 0xff);
		header[8] = 'W';// WAVE
		header[9] = 'A';
		header[10] = 'V';
		header[11] = 'E';
		header[12] = 'f'; // 'fmt ' chunk
		header[13] = 'm';
		header[14] = 't';
		header[15] = ' ';
		header[16] = 16; // 4 bytes: size of 'fmt ' chunk
		header[17] = 0;
		header[18] = 0;
		header[19] = 0;
		header[20] = 1; // format = 1,编码方式，1为PCM
		header[21] = 0;
		header[22] = (byte) channels;
		header[23] = 0;
		header[24] = (byte) (longSampleRate & 0xff);
		header[25] = (byte) ((longSampleRate >> 8) & 0xff);
		header[26] = (byte) ((longSampleRate >> 16) & 0xff);
		header[27] = (byte) ((longSampleRate >> 24) & 0xff);
		header[28] = (byte) (byteRate & 0xff);// 比特率
		header[29] = (byte) ((byteRate >> 8) & 0xff);
		header[30] = (byte) ((byteRate >> 16) & 0xff);
		header[31] = (byte) ((byteRate >> 24) & 0xff);
		// Block align: channels * bits per sample / 8.
		header[32] = (byte) (channels * bitsPerSample / 8); // block align
		header[33] = 0;
		header[34] = (byte) bitsPerSample; // bits per sample
		header[35] = 0;// 每个样本的位数
		header[36] = 'd';
		header[37] = 'a';
		header[38] = 't';
		header[39] = 'a';
		header[40] = (byte) (totalAudioLen & 0xff);// pcm数据大小
		header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
		header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
		header[43] = (byte) ((totalAudioLen >> 24) & 0xff);

		// Must be written before any sample data, because the data chunk starts at byte 44.
		out.write(header, 0, 44);
	}
}
