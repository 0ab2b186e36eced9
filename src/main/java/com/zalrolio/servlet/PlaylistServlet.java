/*
 * Reports how many songs are queued and, for the page that shows the queue, whether the queue has
 * changed, as JSONP. number is always sent. hasChange, and the cached song list when it is true,
 * are added only when onSelectPage is exactly the text true.
 */
package com.zalrolio.servlet;

import com.alibaba.fastjson.JSON;
import com.zalrolio.jetty.IJettyService;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 点歌列表查询，返回已点歌曲数量，歌曲有变化时返回缓存的列表。
 */
public class PlaylistServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

		String onSelectPage = req.getParameter("onSelectPage");

		HashMap<String, String> hash = new HashMap<String, String>();
		int size = 0;
		// getWebManager is fetched again for each use and each use is null-checked, so a missing
		// manager yields number 0.
		if (IJettyService.getWebManager() != null) {
			size = IJettyService.getWebManager().getSelectedCount();
		}
		hash.put("number", size + "");
		if ("true".equals(onSelectPage)) {
			boolean hasChange = false;
			if (IJettyService.getWebManager() != null) {
				hasChange = IJettyService.getWebManager()
						.isSlectedSongChange();
			}

			hash.put("hasChange", hasChange + "");
			// The cached list is serialised only when a change is reported; otherwise the reply
			// holds only number and hasChange.
			if (hasChange && IJettyService.getWebManager() != null) {
				hash.put("songList", JSON.toJSONString(IJettyService
						.getWebManager().getSelectedFromCache()));
			}
		}
		String jsonData = JSON.toJSONString(hash);

		String jsonpCallback = req.getParameter("jsonpCallback");
		// 回调名只保留标识符字符，防止脚本注入
		jsonpCallback = String.valueOf(jsonpCallback).replaceAll("[^\\w$.]", "");
		resp.setContentType("text/html;charset=utf-8");
		// Names UTF-8 again after setContentType already did; either call must come before
		// getWriter to take effect.
		resp.setCharacterEncoding("UTF-8");
		PrintWriter out = resp.getWriter();
		out.println(String.format(jsonpCallback + "(%s)", jsonData));
		out.flush();
		out.close();
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		super.doPost(req, resp);
	}
}
