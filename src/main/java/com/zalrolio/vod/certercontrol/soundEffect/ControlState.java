/*
 * Keeps the current mic volume, echo, treble, bass and dodge values in static fields shared by the
 * whole process. Each up and down method moves its value one step, clamps it to that setting's
 * range, then returns it. The setters store any value unchecked, so a later step starts from
 * whatever was set.
 */
package com.zalrolio.vod.certercontrol.soundEffect;

//记录控制的状态
public class ControlState {
	//麦克风音量
	private static int micVol = 70;
	private static final int MIC_VOL_MAX = 100;
	private static final int MIC_VOL_MIN = 0;
	private static final int MIC_VOL_STEP = 10;
	public static int getMicVol() {
		return micVol;
	}
	public static void setMicVol(int micVol) {
		ControlState.micVol = micVol;
	}
	public static int micVolUp() {
		// Step 10, capped at 100: from the default 70, three presses give 80, 90 and 100, and a
		// fourth stays at 100.
		micVol = (micVol + MIC_VOL_STEP) <= MIC_VOL_MAX ? (micVol + MIC_VOL_STEP) : MIC_VOL_MAX;
		return micVol;
	}
	public static int micVolDown() {
		// From 5, one step down gives 0, not -5.
		micVol = (micVol - MIC_VOL_STEP) < MIC_VOL_MIN ? MIC_VOL_MIN : (micVol - MIC_VOL_STEP);
		return micVol;
	}
	
	//回响
	private static int micEcho;
	private static final int MIC_ECHO_MAX = 7;
	private static final int MIC_ECHO_MIN = 0;
	private static final int MIC_ECHO_STEP = 1;
	public static int getMicEcho() {
		return micEcho;
	}
	public static void setMicEcho(int micEcho) {
		ControlState.micEcho = micEcho;
	}
	public static int micEchoUp() {
		// Echo moves by 1 within 0 to 7 and starts at 0.
		micEcho = (micEcho + MIC_ECHO_STEP) <= MIC_ECHO_MAX ? (micEcho + MIC_ECHO_STEP) : MIC_ECHO_MAX;
		return micEcho;
	}
	public static int micEchoDown() {
		micEcho = (micEcho - MIC_ECHO_STEP) < MIC_ECHO_MIN ? MIC_ECHO_MIN : (micEcho - MIC_ECHO_STEP);
		return micEcho;
	}

	
	//高音
	private static int treble;
	private static final int MIC_TREBLE_MAX = 6;
	private static final int MIC_TREBLE_MIN = -6;
	private static final int MIC_TREBLE_STEP = 1;
	public static int getTreble() {
		return treble;
	}
	public static void setTreble(int treble) {
		ControlState.treble = treble;
	}
	public static int trebleUp() {
		// Treble and bass move by 1 within -6 to 6, matching the range noted at bassCmd; both
		// start at 0.
		treble = (treble + MIC_TREBLE_STEP) <= MIC_TREBLE_MAX ? (treble + MIC_TREBLE_STEP) : MIC_TREBLE_MAX;
		return treble;
	}
	public static int trebleDown() {
		treble = (treble - MIC_TREBLE_STEP) >= MIC_TREBLE_MIN ? (treble - MIC_TREBLE_STEP) : MIC_TREBLE_MIN;
		return treble;
	}
	
	//低音
	private static int bass;
	private static final int MIC_BASS_MAX = 6;
	private static final int MIC_BASS_MIN = -6;
	private static final int MIC_BASS_STEP = 1;
	public static int getBass() {
		return bass;
	}
	public static void setBass(int bass) {
		ControlState.bass = bass;
	}
	public static int bassUp() {
		bass = (bass + MIC_BASS_STEP) <= MIC_BASS_MAX ? (bass + MIC_BASS_STEP) : MIC_BASS_MAX;
		return bass;
	}
	public static int bassDown() {
		bass = (bass - MIC_BASS_STEP) >= MIC_BASS_MIN ? (bass - MIC_BASS_STEP) : MIC_BASS_MIN;
		return bass;
	}
	
	//闪避
	private static int micDodge;
	/**
	 * Dodge has no range or step methods; it holds whatever setMicDodge stores, with a default of
	 * 0.
	 */
	public static int getMicDodge() {
		return micDodge;
	}
	public static void setMicDodge(int micDodge) {
		ControlState.micDodge = micDodge;
	}
}
