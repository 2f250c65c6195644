/*
 * Builds the JSON text for a single push notice with Gson: a map whose only key holds a
 * one-element list with a Notice, which wraps a Message and, for non-normal types, an Action.
 */
package com.braleria.json;

import com.google.gson.Gson;
import com.braleria.info.Contents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BraleriaJSON {
	private static BraleriaJSON instance;

	public static BraleriaJSON getInstance() {
		if (instance == null) {
			instance = new BraleriaJSON();
		}
		return instance;
	}

	public String publishNoticeJson(int type, String msgid, String msgtitle,
			String msgvicetitle, String msgtext, String actioninfo,
			String paramvalue) {
		Gson gson = new Gson();
		Map<String, List<Notice>> noticeMap = new HashMap<String, List<Notice>>();
		List<Notice> notice = new ArrayList<Notice>();
		Notice n = new Notice();
		n.setType(type);
		Message m = new Message();
		m.setMsgtext(msgtext);
		m.setMsgid(msgid);
		m.setMsgtitle(msgtitle);
		m.setMsgvicetitle(msgvicetitle);
		n.setMessage(m);
		// An Action is attached only when type is not 0, which also excludes AUTO_DOWNLOAD; then
		// actioninfo and paramvalue must be non-null, and an empty one stays unset.
		if (type!=Contents.MSGPUSH_PAGETYPE_NORMAL) {
			Action action = new Action();
			if (!actioninfo.isEmpty()) {
				action.setInfo(actioninfo);
			}
			if (!paramvalue.isEmpty()) {
				action.setParam(paramvalue);
			}
			n.setAction(action);
		}

		notice.add(n);
		noticeMap.put("notice", notice);
		return gson.toJson(noticeMap);
	}


}
