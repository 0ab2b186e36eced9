/*
 * Single-method callback contract that receives a parsed Cmd for handling.
 */
package com.zalrolio.speech;

import com.zalrolio.speech.parser.Cmd;

public interface CmdCb {
	public void process(Cmd cmd);
}
