/*
 * Turns a remote-control HTTP request into a command string for the player and answers with a
 * JSONP reply. doGet maps the cmd parameter onto a CmdType by adding the Type_ prefix, then passes
 * WebManager.handlerCom either a fixed text such as ComControl|Skip or a verb joined to cmdValue
 * with a pipe. Every reply that is reached carries the echoed cmd and code 0, whether or not a
 * WebManager was present. POST requests take the same path.
 */
package com.zalrolio.servlet;

import com.alibaba.fastjson.JSON;
import com.zalrolio.jetty.IJettyService;
import com.zalrolio.jetty.WebManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CommandServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * Constant names are looked up as Type_ plus the cmd parameter, so renaming a constant changes
	 * the request value it accepts.
	 */
	public enum CmdType {
		Type_MuOr, // 开关麦
		Type_Reset, // 重唱
		Type_Skip, // 切歌
		Type_Play, // 播放或暂停
		Type_Mute, // 静音
		Type_Add1, // 点歌
		Type_Pro1, // 置顶
		Type_Del1, // 删歌
		Type_Pro2,
		Type_Music_down, // 音乐音量减
		Type_Music_up, // 音乐音量加
		Type_Tone_down,
		Type_Tone_up,
		Type_Udisk_Add, // U盘点歌
		Type_Udisk_Pro, // U盘置顶
	}

	@Override
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		String cmdParamer = request.getParameter("cmd");
		String cmdValue = request.getParameter("cmdValue");
		String cmdStatus = "0";
		// Matching is case-sensitive, so cmd=Skip gives Type_Skip. An unknown or missing cmd (null
		// becomes Type_null) makes valueOf throw IllegalArgumentException before any reply is
		// written.
		CmdType cmdType = Enum.valueOf(CmdType.class, "Type_" + cmdParamer);
		WebManager webManager = IJettyService.getWebManager();
		// Without a web manager the command is dropped, but the reply below is still sent with
		// code 0.
		if (webManager != null) {
			switch (cmdType) {
			case Type_MuOr:
				webManager.handlerCom("ComControl|MuOr");
				break;
			case Type_Reset:
				webManager.handlerCom("ComControl|Repet");
				break;
			case Type_Skip:
				webManager.handlerCom("ComControl|Skip");
				break;
			case Type_Play:
				webManager.handlerCom("ComControl|PlSt");
				break;
			case Type_Mute:
				webManager.handlerCom("ComControl|Mute");
				break;
			case Type_Add1:
				// cmdValue is passed on unchanged, so a missing value yields the text
				// SongOrder|null.
				webManager.handlerCom("SongOrder|" + cmdValue);
				break;
			case Type_Pro1:
				webManager.handlerCom("SongPrior|" + cmdValue);
				break;
			case Type_Del1:
				webManager.handlerCom("SongDel|" + cmdValue);
				break;
			case Type_Pro2:
				webManager.handlerCom("YDGQPrior|" + cmdValue);
				break;
			case Type_Music_down:
				webManager.handlerCom("MusicVolume|down");
				break;
			case Type_Music_up:
				webManager.handlerCom("MusicVolume|up");
				break;
			case Type_Tone_down:
				webManager.handlerCom("ToneControl|down");
				break;
			case Type_Tone_up:
				webManager.handlerCom("ToneControl|up");
				break;
			case Type_Udisk_Add:
				webManager.handlerCom("UdiskSongOrder|" + cmdValue);
				break;
			case Type_Udisk_Pro:
				webManager.handlerCom("UdiskSongPrior|" + cmdValue);
				break;
			default:
				break;
			}
		}

		System.out.println(cmdType + " " + cmdValue);
		HashMap<String, String> hash = new HashMap<String, String>();
		hash.put("cmd", cmdParamer);
		hash.put("code", cmdStatus);
		String jsonData = JSON.toJSONString(hash);
		System.out.println("jsonData: " + jsonData);

		String jsonpCallback = request.getParameter("jsonpCallback");
		// 回调名只保留标识符字符，防止脚本注入
		jsonpCallback = String.valueOf(jsonpCallback).replaceAll("[^\\w$.]", "");
		response.setContentType("text/html;charset=utf-8");
		PrintWriter out = response.getWriter();
		out.println(String.format(jsonpCallback + "(%s)", jsonData));
		out.flush();
		out.close();
	}

	public boolean HandlerCmd(String cmd) {
		return true;
	}

	@Override
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// POST is handled exactly like GET, and getParameter reads the query string as well as a
		// form body.
		doGet(request, response);
	}
}
