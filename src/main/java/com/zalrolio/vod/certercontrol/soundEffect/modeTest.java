/*
 * Builds one fixed 64-byte buffer holding two command frames back to back, the first in indices 0
 * to 37 and the second in 38 to 63, and exposes it through a public field.
 */
package com.zalrolio.vod.certercontrol.soundEffect;

public class modeTest {
    /**
     * Set once in the constructor; the array itself is handed out directly.
     */
    public byte[] du561_effect;

    public modeTest() {
        // DU561 command frames back to back, each starting with 0xA5 0x5A and ending with 0x16
        byte[] effect = new byte[64];
        // Java bytes are signed, so -91 stores 0xA5.
        effect[0] = -91;
        effect[1] = 90;
        effect[2] = 3;
        effect[3] = 33;
        effect[4] = -1;
        effect[13] = 1;
        effect[15] = 1;
        effect[25] = 19;
        effect[29] = 19;
        effect[37] = 22;
        // The second frame begins right after the first frame's end byte at index 37.
        effect[38] = -91;
        effect[39] = 90;
        effect[40] = 4;
        effect[41] = 21;
        effect[42] = -1;
        effect[43] = 3;
        effect[47] = 43;
        effect[48] = 41;
        effect[49] = 43;
        effect[50] = 41;
        effect[51] = 8;
        effect[59] = 4;
        effect[61] = 1;
        effect[63] = 22;
        this.du561_effect = effect;
    }
}
