/*
 * Detects whether a video file ends in an 8-byte trailer, four key bytes followed by a four-byte
 * marker, and streams the file from any offset, decrypting it when the trailer is found. The
 * constructor runs checkFile, which sets isEnc and derives the key in reserve; getContentLength
 * and writeTo then rely on that state. Encrypted data is handled in 2048-byte blocks, so writeTo
 * aligns each read to a block boundary before MediaHttpDecryptRead changes the buffer in place.
 * For the second accepted marker form, InitPwd also rewrites the position tables that decryption
 * uses.
 */
package com.mellebex;

import com.zalrolio.vod.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

public class EncFileUtil {
	private static final int XOR_DATA_LENGTH = 4; 
	private static final int STRIP_LENGTH = 1024; 

	// 需要解密的数据总长度
	private static final  int DEC_TAIL_DATA_LENGTH = (XOR_DATA_LENGTH+XOR_DATA_LENGTH);	

	private static final int DATA_BLOCK_SIZE = 2048;
	/**
	 * Holds the last 8 file bytes during checkFile; afterwards only indexes 0 to 3, the derived
	 * key, are used, cycled as j%4.
	 */
	private byte[] reserve = new byte[20];
	private File file;
	private long mLen = -1;
	private int[] random_num = { 0, 11, 9, 13, 14, 5, 4, 1,
								 8, 2, 12, 15, 6, 10, 7, 3 };
	private int[] JoeNumbers = { 987, 610, 1, 1, 377, 233, 2, 3, 
								 144, 89, 5, 8, 55, 34, 13, 21 };
	private int[] FibonacciNumbers = { 1, 1, 2, 3, 5, 8, 13, 21, 
									   34, 55, 89, 144, 233, 377, 610, 987 };
	
	private boolean isEnc = false;
	public EncFileUtil(File file) throws Exception {
		this.file = file;
		checkFile();
	}

	private void checkFile() throws Exception {
		FileInputStream instream = null;
		try {
			instream = new FileInputStream(file);
			long mFileLen = file.length();
			LogUtil.d("EncFileEntity file=" + file.getAbsolutePath() + " mFileLen=" + mFileLen);
			// Files of 1024 bytes or less are never treated as encrypted, so isEnc stays false.
			if (mFileLen > STRIP_LENGTH) {
				for (int i =0; i<reserve.length; i++) {
					reserve[i] = 0;
				}
				// 取出文件尾部的数据：前四个字节做异或，后四个字节为标记
				instream.skip(mFileLen - DEC_TAIL_DATA_LENGTH);
				int l = instream.read(reserve, 0, 8);
				if (l == 8) {
					if (reserve[4] == 0x4d && reserve[5] == 0x4a && reserve[6] == 0x30 && reserve[7] == 0x35) {
						// Unchains the key: with trailer bytes a,b,c,d it becomes k0=a^d, k1=b^k0,
						// k2=c^k1, k3=d^k2, each step using the one just computed, so these lines
						// must stay in this order.
						reserve[0] = (byte) (reserve[0] ^ reserve[3]);
						reserve[1] = (byte) (reserve[1] ^ reserve[0]);
						reserve[2] = (byte) (reserve[2] ^ reserve[1]);
						reserve[3] = (byte) (reserve[3] ^ reserve[2]);
						for (int i = 4; i < DEC_TAIL_DATA_LENGTH; i++) {
							reserve[i] = 0;
						}
						isEnc = true;
					}else{
						// Second accepted marker: InitPwd derives the expected marker from these
						// bytes and replaces random_num and JoeNumbers with reordered copies of
						// its own tables.
						byte[] driver = { 0x33,0x36,0x39,0x32 };
						byte[] mPwd = new byte[4];
						InitPwd(driver, mPwd);
						if(reserve[4] == mPwd[0]&&reserve[5] == mPwd[1]&&reserve[6] == mPwd[2]&&reserve[7] == mPwd[3]){
							reserve[0] = (byte) (reserve[0] ^ reserve[3]);
							reserve[1] = (byte) (reserve[1] ^ reserve[0]);
							reserve[2] = (byte) (reserve[2] ^ reserve[1]);
							reserve[3] = (byte) (reserve[3] ^ reserve[2]);
							for (int i = 4; i < DEC_TAIL_DATA_LENGTH; i++) {
								reserve[i] = 0;
							}
							isEnc = true;
						}
					}
				}
			}
		} finally {
			if(instream != null)
			instream.close();
		}
		
		LogUtil.d("EncFileEntity isEnc=" + isEnc);
	}

	void InitPwd(byte[] pwd, byte[] mPwd) {
		int[] FibonacciNumbers2 = { 1, 1, 2, 3, 5, 8, 13, 21, 34, 55,
				89, 144, 233, 377, 610, 987 };
		int[] random_num2 = { 3, 11, 2, 6, 14, 5, 4, 7, 8, 9, 12,
				15, 13, 10, 1, 0 };
		int[] JoeNumbers2 = { 55, 5, 13, 1, 21, 233, 2, 3, 144, 89,
				610, 8, 987, 34, 1, 377 };

		for (int i = 0; i < 16; i++) {
			FibonacciNumbers[i] = FibonacciNumbers2[i];
		}
		int[] arr = new int[4];
		for (int j = 0; j < 4; j++) {
			mPwd[j] = (byte) (pwd[j]);
			GetRang(pwd[j], arr);
			for (int i = 0; i < 4; i++) {
				random_num[j * 4 + i] = random_num2[j * 4 + arr[i]];
				JoeNumbers[j * 4 + i] = JoeNumbers2[j * 4 + arr[i]];
			}
		}
		mPwd[1] += 49;
		mPwd[2] += 54;
		mPwd[3] += 59;
	}

	/**
	 * Maps byte values 0x30 to 0x39 to a permutation of 0..3; for 0x33, arr becomes 0,2,3,1. Any
	 * other value leaves arr as it was.
	 */
	void GetRang(byte c, int[] arr) {
		  switch(c){
    	  case 0x30:  arr[0] = 0 ; arr[1] = 1 ; arr[2] = 2 ; arr[3] = 3 ;break;
		  case 0x31:  arr[0] = 0 ; arr[1] = 1 ; arr[2] = 3 ; arr[3] = 2 ;break;
		  case 0x32:  arr[0] = 0 ; arr[1] = 2 ; arr[2] = 1 ; arr[3] = 3 ;break;
		  case 0x33:  arr[0] = 0 ; arr[1] = 2 ; arr[2] = 3 ; arr[3] = 1 ;break;
		  case 0x34:  arr[0] = 0 ; arr[1] = 3 ; arr[2] = 2 ; arr[3] = 1 ;break;
		  case 0x35:  arr[0] = 0 ; arr[1] = 3 ; arr[2] = 1 ; arr[3] = 2 ;break;
		  case 0x36:  arr[0] = 1 ; arr[1] = 0 ; arr[2] = 2 ; arr[3] = 3 ;break;
		  case 0x37:  arr[0] = 1 ; arr[1] = 2 ; arr[2] = 0 ; arr[3] = 3 ;break;
		  case 0x38:  arr[0] = 1 ; arr[1] = 3 ; arr[2] = 2 ; arr[3] = 0 ;break;
		  case 0x39:  arr[0] = 1 ; arr[1] = 3 ; arr[2] = 0 ; arr[3] = 2 ;break;
		  default : break;
		  }
	}

	public long getContentLength() {
		if(mLen == -1){
			mLen = isEnc ? (file.length() - DEC_TAIL_DATA_LENGTH) : file.length();
		}
		return mLen;
	}

    // 播放器读取视频数据
	public void writeTo(final OutputStream outstream, long offset)
            throws Exception {

		FileInputStream instream = new FileInputStream(file);
		if(!isEnc){
			try {
				byte[] tmp = new byte[4096];
				instream.skip(offset);
				int l;
				while((l = instream.read(tmp)) != -1){
					outstream.write(tmp, 0, l);
				}
				outstream.flush();
			} finally {
				instream.close();
			}
		} else {
			try {
				byte[] tmp = new byte[DATA_BLOCK_SIZE * 20];
				// Decryption needs whole blocks, so reading starts at the block boundary below
				// offset: for offset 5000, writeOffset is 904 and moffset is 4096, and the first
				// 904 decrypted bytes are skipped when writing.
				int writeOffset = (int)(offset % DATA_BLOCK_SIZE);
				long moffset = offset - writeOffset;
				instream.skip(moffset);
				int l;
				while(true){
					int cc=0;
					// Fills tmp completely unless the file ends, so every chunk but the last is a
					// whole number of blocks and block boundaries stay aligned with the file.
					while((l = instream.read(tmp, cc, tmp.length - cc)) != -1){
						cc += l;
						if(cc >= tmp.length)
							break;
					}
					cc = this.MediaHttpDecryptRead(tmp, cc, moffset);
					// Trims output at the content length, so the 8-byte trailer is never sent.
					if(moffset + cc > getContentLength()){
						cc = (int)Math.max(0, getContentLength() - moffset);
					}
					moffset += cc;
					if(writeOffset > 0){
						outstream.write(tmp, writeOffset, cc-writeOffset);
						writeOffset = 0;
					} else {
						outstream.write(tmp, 0, cc);
					}
					if(l == -1){
						break;
					}
				}
				outstream.flush();
			} finally {
				instream.close();
			}
		}

	}

	 //把 len 长度的buffer解密，结果原地放回
    // 视频解密
    int MediaHttpDecryptRead(byte[] buf,int len,long offset)
    {
       // Only whole 2048-byte blocks are changed; a buffer shorter than one block, and any partial
       // block at its end, come back as they were.
       if(len<DATA_BLOCK_SIZE) return len;

       for(int i=0;i<(len/DATA_BLOCK_SIZE);i++)
       {
            // Callers pass block-aligned offsets, so this skips only the file's first block, which
            // is left as stored.
            if(i==0&&offset<DATA_BLOCK_SIZE) continue;

            int  j;
            int index = i*DATA_BLOCK_SIZE;

            for( j =  15 ; j >=0 ; j -- )
            {
              // Each of 16 positions below 1024 is XORed with key byte j%4, then with the byte at
              // 1024 plus a JoeNumbers entry, at most 2011, so mixed-in bytes lie in the block's
              // unchanged second half; position 1 appears twice in the table and is changed twice.
              buf[FibonacciNumbers[j]+index] = (byte)(buf[FibonacciNumbers[j]+index]^reserve[j%4]); 

              buf[FibonacciNumbers[j]+index]  = (byte)(buf[FibonacciNumbers[j]+index] ^ buf[index+STRIP_LENGTH+
                                        JoeNumbers[random_num[j]]]);
            }
       }
       return len;
    }

}
