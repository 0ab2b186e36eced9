package com.calnevel;

/**
 * Pitch detection by average magnitude difference (AMD) over candidate periods.
 */
public class Score
{
	static final int MINIMUM_FREQUENCY = 80; //基频所在频率的最小值
	static final int MAXIMUM_FREQUENCY = 800; //基频所在频率的最大值
	static final float SENSITIVITY      = 0.1f; //灵敏度（越低越灵敏）
	static final float THRESHOLD       = 5;      //最小AMD值与最大AMD值的比例阈值，超过则视为无基频
	
	
	
	//get the pitch error between two pitch wave buffer(original powers, and analysis wave)
	public static float getPitchDiff(short[] pWaveData, int iCntSample, int iCorrectM,int iSR) 
	{
		
		int iResultPeriod; //检测到的基频周期，单位：采样点
		int iResultFreqHz; //检测到的基频频率，单位：Hz
		float fResultMIDINO; //检测到的音高（浮点形式）
		float fCorrectM;     //目标音高（浮点形式）
		iResultPeriod = DetectPitch(pWaveData, iCntSample, MINIMUM_FREQUENCY, MAXIMUM_FREQUENCY,(float)iSR, SENSITIVITY, THRESHOLD);
		
		if (iResultPeriod > 0) {
			// Integer division, e.g. 44100 / 200 samples = 220 Hz.
			iResultFreqHz =  iSR/iResultPeriod;
			fResultMIDINO = freq2midino(iResultFreqHz);
		} else {
			fResultMIDINO = 0;
		}
		fCorrectM   = (float)iCorrectM;

		if (fResultMIDINO <=0 || fResultMIDINO<= 0 || iCorrectM <= 0) {
			return fResultMIDINO;
		}

		// Shifts by octaves to within 6 semitones of the target, so singing an octave off counts
		// as on pitch, e.g. target 60, detected 73 -> 61.
		while(fResultMIDINO - fCorrectM > 6) {
			fResultMIDINO = fResultMIDINO - 12;
		}
		while(fResultMIDINO - fCorrectM < -6) {
			fResultMIDINO = fResultMIDINO + 12;
		}
		return fResultMIDINO;
	}


	public static float freq2midino(int freq) {
		if (freq <= 0) 
			return 0;

		//  log after change base
		return (float)(12.0 * Math.log(freq/440.0) / Math.log(2.0) + 69.0 - 12.0);

    }


	/**
	 * Only the first len / 2 samples are read. getPitchDiff passes SENSITIVITY as threshold and
	 * THRESHOLD as threshold_low. At 44100 Hz the periods searched are 55 to 551 samples.
	 */
	public static int DetectPitch(short data[], int len, float minimumFrequency, float maximumFrequency, float sampleRate, float threshold, float threshold_low) {
		int pitch = 0;
		// do detection
		final int maximumPeriod = (int)(sampleRate / minimumFrequency + 0.5f);    // the maximum period determines the minimum frequency
		final int minimumPeriod = (int)(sampleRate / maximumFrequency + 0.5f);    // the minimum period determines the maximum frequency

		final int amd[] = new int[maximumPeriod + 1];
		
		// compute AMD
		for (int i = minimumPeriod; i <= maximumPeriod; i++) {
			int sum = 0;
			int posTmp = 0;
			int negTmp = i;
			for (int k = 0; k < (len / 2 - i); k++) {
				sum += Math.abs(data[posTmp++] - data[negTmp++]);
			}
			amd[i] = sum;
		}
		
		int minval  = Integer.MAX_VALUE;
		int maxval  = Integer.MIN_VALUE;
		// find minimum and maximum
		for (int i = minimumPeriod; i <= maximumPeriod; i++) {
			if (amd[i] < minval) minval = amd[i];  // found a new minimum?
			if (amd[i] > maxval) maxval = amd[i];  // found a new maximum?
		}
		// take threshold to get a cutoff level
		final int cutoff = (int)((float)(maxval - minval) * threshold) + minval;
		// search the first minimum below the cutoff
		int search = minimumPeriod;
		// Stops at the first period at or below the cutoff; the minimum itself always qualifies.
		while (search <= maximumPeriod) {
			if (amd[search] <= cutoff) break;
			search++;
		}
		
		// The dip is searched over half the minimum period beyond the first hit.
		int search_length = minimumPeriod / 2;
		// search now for the minimum in this dip
		minval = amd[search];
		pitch = search;
		for (int i = search; i < search + search_length; i++) {
			if (i > maximumPeriod) break;
			if (amd[i] < minval) {
				minval = amd[i];
				pitch = i;
			}
		}
		
		// Rejects a dip that is not deep enough: with 5, the minimum must be below a fifth of the
		// maximum, otherwise 0 means no pitch.
		if ((int)(amd[pitch]*threshold_low)>=maxval) {
			pitch = 0;
		}
		return pitch;        // return period in samples or 0 in case of an error             
	}
}
