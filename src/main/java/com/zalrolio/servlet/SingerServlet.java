/*
 * Lists singers 12 per page as JSONP, using a SingerQuery filled from the request's name,
 * singerType and page. Name input that is not all Chinese characters is searched by its pinyin
 * initials instead. Each returned singer whose picture file is not found under the singer picture
 * directory gets a default picture name before the list is serialised.
 */
package com.zalrolio.servlet;

import com.alibaba.fastjson.JSON;
import com.zalrolio.jetty.QueryManager;
import com.zalrolio.jetty.WebQueryUtil;
import com.zalrolio.jetty.entity.WebSinger;
import com.zalrolio.vod.MyApplication;
import com.zalrolio.vod.util.Hanzi2PinYin4j;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import sc.ktv.external.db.SingerQuery;

/**
 * 歌星详情展示
 */
public class SingerServlet extends HttpServlet {
	public final static int PAGE_SHOW_LIMIT = 12;
	public final static String TopBySingerTag = "TopBySinger";
	public static final String DEFAULT_PICTURE = "singer_photo.png";
	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		SingerQuery query = new SingerQuery();
		query.name = req.getParameter("singer");
		query.nationality = WebQueryUtil.getSingerNational(req
				.getParameter("singerType"));
		query.type = "";
		if (!Hanzi2PinYin4j.isAllHanZhi(query.name)) {
			query.pinyin = Hanzi2PinYin4j.getPinYinHeadChar(query.name);
			query.name = "";
		}

		String sortType = req.getParameter("sortType");
		if (TopBySingerTag.equals(sortType)) {
			// 歌星列表不使用排序条件
		}

		query.startIndex = 0;
		query.num = PAGE_SHOW_LIMIT;

		String pageIndex = req.getParameter("page");
		if (pageIndex != null) {
			// Pages are numbered from 0, so page=1 gives startIndex 12; a non-numeric value throws
			// NumberFormatException.
			query.startIndex = Integer.parseInt(pageIndex) * PAGE_SHOW_LIMIT;
		}

		List<WebSinger> singerList = new ArrayList<WebSinger>();
		int total = QueryManager.getKsingerNum(query);
		int maxPage = 0;
		if (total > 0) {
			// Rounds up: 25 singers give 25/12 = 2 plus min(1, 1) = 1, so 3 pages.
			maxPage = total / PAGE_SHOW_LIMIT
					+ Math.min(1, total % PAGE_SHOW_LIMIT);
			singerList = QueryManager.getAllKsinger(query);

			int size = singerList.size();
			for (int i = 0; i < size; i++) {
				WebSinger ks = singerList.get(i);
				// The stored name is appended to SINGER_PICTURE_PATH with no separator added. An
				// empty name tests the directory itself, which keeps the empty picture when that
				// directory exists.
				File file = new File(MyApplication.SINGER_PICTURE_PATH
						+ ks.picture);
				if (!file.exists()) {
					// The listed WebSinger objects are changed in place, so the JSON below carries
					// the default picture name.
					ks.picture = DEFAULT_PICTURE;
				}
			}
		}

		HashMap<String, String> hash = new HashMap<String, String>();
		hash.put("page", query.startIndex / PAGE_SHOW_LIMIT + "");
		hash.put("maxPage", maxPage + "");
		// Unlike the song servlets, number is the count actually returned, which can be below 12
		// on the last page or 0 when nothing matches.
		hash.put("number", singerList.size() + "");
		hash.put("singerList", JSON.toJSONString(singerList));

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
		super.doPost(req, resp);
	}
}
