package com.zalrolio.vod.certercontrol.soundEffect;

/**
 * The KTV preset for the DU561 effect unit, in the form of modePopular and modeScene
 * (frames back to back, each 0xA5 0x5A, command, length, data, 0x16). Its settings are not known
 * here, so the table holds no frame and loading it leaves the unit as it is.
 */
public class modeKtv {
    public byte[] du561_effect;

    public modeKtv() {
        this.du561_effect = new byte[0];
    }
}
