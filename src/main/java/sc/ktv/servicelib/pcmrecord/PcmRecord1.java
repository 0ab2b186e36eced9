package sc.ktv.servicelib.pcmrecord;

import android.media.AudioRecord;

/**
 * The microphone recorder of the PCM record services: an AudioRecord.
 */
public class PcmRecord1 extends AudioRecord {

	public PcmRecord1(int audioSource, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes) {
		super(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
	}
}
