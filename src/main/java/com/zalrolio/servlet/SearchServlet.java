/*
 * Builds a SongQuery from the request parameters, counts the matches, then fetches one page of 8
 * songs through QueryManager. It replies in JSONP with the page, maxPage, page size and song list.
 * Search text that is not all Chinese characters is turned into pinyin initials and searched as
 * spell instead of name. A sortType of TopByHotSong or TopByNewSong sets sortType 1, and the
 * new-song tag also sets isNewSong; other values keep the default order.
 */
package com.zalrolio.servlet;

import com.alibaba.fastjson.JSON;
import com.zalrolio.jetty.QueryManager;
import com.zalrolio.jetty.WebQueryUtil;
import com.zalrolio.jetty.entity.WebSong;
import com.zalrolio.vod.util.Hanzi2PinYin4j;
import com.zalrolio.vod.util.LogUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import sc.ktv.external.db.SongQuery;

/**
 * 负责歌曲搜索的网页展示
 */
public class SearchServlet extends HttpServlet {
	public static final int PAGE_SHOW_LIMIT = 8;
	public static final String TopByHotSongTag = "TopByHotSong";
	public static final String TopByNewSongTag = "TopByNewSong";
	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		SongQuery query = new SongQuery();

		query.songName = req.getParameter("songName");

		// 条件检索，记录检索条件
		query.lang = WebQueryUtil.getCNlanguage(req.getParameter("lang"));

		// When songType equals this fixed literal, isHD is set and no theme lookup is done; any
		// other value is mapped through getSongTypeTheme.
		if (req.getParameter("songType") != null
				&& req.getParameter("songType").equals("\u9ad8\u6e05")) {
			query.isHD = 1;
		}
		else {
			query.songType = WebQueryUtil.getSongTypeTheme(req
					.getParameter("songType"));
		}
		query.singer = req.getParameter("singer");
		query.singerType = req.getParameter("singerType");

		// A songName that is not wholly Chinese characters becomes its pinyin initials in spell,
		// and the name filter is cleared, so only spell is searched.
		if (!Hanzi2PinYin4j.isAllHanZhi(query.songName)) {
			query.spell = Hanzi2PinYin4j.getPinYinHeadChar(query.songName);
			query.songName = "";
		}

		// 排序条件，完成分页。排序，如果是新歌或热歌排序，那么都只有一个条件，新歌/热歌，其他检索都是默认排序。
		String sortType = req.getParameter("sortType");
		if (TopByHotSongTag.equals(sortType)
				|| TopByNewSongTag.equals(sortType)) {
			query.sortType = 1;
			if (TopByNewSongTag.equals(sortType)) {
				query.isNewSong = 1;
			}
		}

		// Defaults to the first page; page=3 gives startIndex 24.
		query.startIndex = 0;
		query.number = PAGE_SHOW_LIMIT;

		String pageIndex = req.getParameter("page");
		if (pageIndex != null) {
			query.startIndex = Integer.parseInt(pageIndex) * PAGE_SHOW_LIMIT;
		}

		LogUtil.d("SearchServlet " + query.toString());

		List<WebSong> ksongList = new ArrayList<WebSong>();
		// The count uses the same query without regard to paging, so maxPage covers all matches,
		// not only this page.
		int total = QueryManager.getKsongNum(query);
		int maxPage = 0;
		// A zero total skips the list query, leaving an empty list and maxPage 0; 17 matches give
		// 2 + min(1, 1) = 3 pages.
		if (total > 0) {
			maxPage = total / PAGE_SHOW_LIMIT
					+ Math.min(1, total % PAGE_SHOW_LIMIT);

			ksongList = QueryManager.getAllKsong(query);
		}

		HashMap<String, String> hash = new HashMap<String, String>();
		hash.put("page", query.startIndex / PAGE_SHOW_LIMIT + "");
		hash.put("maxPage", maxPage + "");
		hash.put("number", PAGE_SHOW_LIMIT + "");
		// songList is stored as a JSON string inside the outer object, so clients parse it twice.
		hash.put("songList", JSON.toJSONString(ksongList));
		String jsonData = JSON.toJSONString(hash);

		String jsonpCallback = req.getParameter("jsonpCallback");
		// 回调名只保留标识符字符，防止脚本注入
		jsonpCallback = String.valueOf(jsonpCallback).replaceAll("[^\\w$.]", "");
		resp.setContentType("text/html;charset=utf-8");
		resp.setCharacterEncoding("UTF-8");
		PrintWriter out = resp.getWriter();
		out.println(String.format(jsonpCallback + "(%s)", jsonData));
		out.flush();
		out.close();
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// Falls back to HttpServlet's default, which rejects POST instead of running doGet.
		super.doPost(req, resp);
	}
}
