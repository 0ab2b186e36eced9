/*
 * Serves one page of USB-disk songs as JSONP. doGet turns the page parameter into a start offset,
 * asks WebManager for the total count and that page's songs, and replies with the page, maxPage,
 * page size and song list. With no WebManager, or no songs, the reply has maxPage 0 and an empty
 * list.
 */
package com.zalrolio.servlet;

import com.alibaba.fastjson.JSON;
import com.zalrolio.jetty.IJettyService;
import com.zalrolio.jetty.WebManager;
import com.zalrolio.jetty.entity.WebUsbSong;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * U盘歌曲展示
 */
public class DiskListServlet extends HttpServlet {
	public static final int PAGE_SHOW_LIMIT = 8;
	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		int startIndex = 0;
		String pageIndex = req.getParameter("page");
		if (pageIndex != null) {
			// Pages are numbered from 0, so page=2 gives startIndex 16. A non-numeric value throws
			// NumberFormatException.
			startIndex = Integer.parseInt(pageIndex) * PAGE_SHOW_LIMIT;
		}

		WebManager webManager = IJettyService.getWebManager();
		int maxPage = 0;
		List<WebUsbSong> ksongList = new ArrayList<WebUsbSong>();
		if (webManager != null) {
			int total = webManager.getUdiskCount();
			if (total > 0) {
				// Rounds up: a total of 17 gives 17/8 = 2 plus min(1, 1) = 1, so 3 pages, while a
				// total of 16 gives 2 plus 0.
				maxPage = total / PAGE_SHOW_LIMIT
						+ Math.min(1, total % PAGE_SHOW_LIMIT);
				ksongList = webManager.getUdiskSong(PAGE_SHOW_LIMIT, startIndex);
			}
		}
		HashMap<String, String> hash = new HashMap<String, String>();
		// Echoes the page back by dividing the offset again; this is 0 when no page was sent.
		hash.put("page", startIndex / PAGE_SHOW_LIMIT + "");
		hash.put("maxPage", maxPage + "");
		hash.put("number", PAGE_SHOW_LIMIT + "");
		// songList is stored as a JSON string inside the outer JSON object, so clients must parse
		// it a second time.
		hash.put("songList", JSON.toJSONString(ksongList));
		String jsonData = JSON.toJSONString(hash);

		String jsonpCallback = req.getParameter("jsonpCallback");
		// 回调名只保留标识符字符，防止脚本注入
		jsonpCallback = String.valueOf(jsonpCallback).replaceAll("[^\\w$.]", "");
		resp.setContentType("text/html;charset=utf-8");
		PrintWriter out = resp.getWriter();
		out.println(String.format(jsonpCallback + "(%s)", jsonData));
		out.flush();
		out.close();
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// HttpServlet's default doPost answers with an error status instead of running doGet.
		super.doPost(req, resp);
	}

}
