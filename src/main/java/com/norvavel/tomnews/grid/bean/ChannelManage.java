/*
 * Keeps the news channel list in a local table through ChannelDao and holds thirteen built-in
 * defaults: seven selected (flag 1) and six unselected (flag 0). Each read turns DAO rows, which
 * are maps of strings, back into ChannelItem objects. When a read finds no rows,
 * initDefaultChannel wipes the table, writes the defaults and returns them. The userExist flag
 * links getUserChannel to getOtherChannel: once selected rows have been found, an empty unselected
 * set is returned as empty instead of being replaced by defaults. updateAllChannel merges a list
 * fetched from the server into the table.
 */
package com.norvavel.tomnews.grid.bean;

import android.database.SQLException;

import com.norvavel.tomnews.dao.ChannelDao;
import com.norvavel.tomnews.db.SQLHelper;
import com.norvavel.tomnews.tool.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 頻道管理:單例模式
 */
public class ChannelManage {
	/**
	 * Created on the first getManage call. Later calls return this same instance and ignore their
	 * helper argument.
	 */
	public static ChannelManage channelManage;
	private ChannelDao channelDao;
	// 默認的用戶選擇頻道列表
	public static List<ChannelItem> defaultUserChannels;
	// 默認的其他頻道列表
	public static List<ChannelItem> defaultOtherChannels;
	/**
	 * Set to true when getUserChannel finds selected rows and never cleared in this class.
	 * getOtherChannel reads it.
	 */
	private boolean userExist = false;
	static String demourl="http://weixin.portal.example/newsapp/html/index.html";
	static String url_channel[]=new String[]{"http://m.portal.example/app/all/index.html","http://m.portal.example/app/politics/index.html","http://m.portal.example/app/money/index.html","http://m.portal.example/app/entertainment/index.html","http://m.portal.example/app/life/index.html","http://m.portal.example/app/tech/index.html","http://m.portal.example/app/sports/index.html","http://m.portal.example/app/fashion/index.html","http://m.portal.example/app/health/index.html","http://m.portal.example/app/auto/index.html","http://m.portal.example/app/mom-baby/index.html","http://m.portal.example/app/travel/index.html","http://m.portal.example/app/share/index.html"};
	static String url_name[]=new String[]{"热点","时政","财经","娱乐","生活","科技","体育","时尚","健康", "汽车", "母婴", "旅游", "分享" };

	static {
		defaultUserChannels = new ArrayList<ChannelItem>();
		defaultOtherChannels = new ArrayList<ChannelItem>();
		// url_name and url_channel are parallel arrays of thirteen entries. Indexes 0 to 6 become
		// the selected defaults and 7 to 12 the unselected ones.
		for(int i=0;i<7;i++){
			defaultUserChannels.add(new ChannelItem(i, url_name[i],i, 1,url_channel[i]));
		}
		for(int i=7;i<13;i++){
			defaultOtherChannels.add(new ChannelItem(i, url_name[i],i, 0,url_channel[i]));
		}
	}

	/**
	 * 构造
	 * 
	 * @param sqlHelper
	 * @throws SQLException
	 */
	private ChannelManage(SQLHelper sqlHelper) throws SQLException {
		// A new instance has no DAO yet, so this always builds one from the helper's context.
		if (channelDao == null)
			channelDao = new ChannelDao(sqlHelper.getContext());
		return;
	}

	/**
	 * 获取ChannelManage实例 ,单例模式
	 * 
	 * @param sqlHelper
	 * @return
	 * @throws SQLException
	 */
	public static ChannelManage getManage(SQLHelper sqlHelper)
			throws SQLException {
		if (channelManage == null)
			channelManage = new ChannelManage(sqlHelper);
		return channelManage;
	}

	/**
	 * 删除所有频道缓存
	 */
	public void deleteAllChannel() {
		channelDao.clearFeedTable();
	}

	/**
	 * 获取用户保留到本地的 channel 缓存
	 * 
	 * @return
	 */
	public List<ChannelItem> getUserChannel() {
		// Matches only rows whose selected column is "1". Each string value goes back through
		// Integer.valueOf, so a non-numeric id, orderId or selected value throws
		// NumberFormatException.
		List<Map<String, String>> cacheList = channelDao.userlistCache("selected= ?",
				new String[] { "1" });
		if ((cacheList != null) && (!cacheList.isEmpty())) {
			userExist = true;
			int size = cacheList.size();
			List<ChannelItem> list = new ArrayList<ChannelItem>();
			for (int i = 0; i < size; i++) {
				ChannelItem obj = new ChannelItem();
				obj.setId(Integer.valueOf(cacheList.get(i).get("id")));
				obj.setName(cacheList.get(i).get("name"));
				obj.setOrderId(Integer.valueOf(cacheList.get(i).get("orderId")));
				obj.setSelected(Integer.valueOf(cacheList.get(i).get("selected")));
				obj.setUrl(cacheList.get(i).get("url"));
				list.add(obj);
			}
			return list;
		}
		// On a null or empty result the table is reseeded and the shared static list itself is
		// returned. Any change a caller makes to it also changes the defaults.
		initDefaultChannel();
		return defaultUserChannels;
	}
	/**
	 * 获取Channel缓存列表
	 * 
	 * @return
	 */
	public List<ChannelItem> getAllChannel() {
		// Reads selected and unselected rows alike. On an empty cache it reseeds and returns all
		// thirteen default channels.
		List<Map<String, String>> cacheList = channelDao.listCache(null, null);
		List<ChannelItem> list = new ArrayList<ChannelItem>();
		if ((cacheList != null) && (!cacheList.isEmpty())) {
			int size = cacheList.size();
			for (int i = 0; i < size; i++) {
				ChannelItem obj = new ChannelItem();
				obj.setId(Integer.valueOf(cacheList.get(i).get("id")));
				obj.setName(cacheList.get(i).get("name"));
				obj.setOrderId(Integer.valueOf(cacheList.get(i).get("orderId")));
				obj.setSelected(Integer.valueOf(cacheList.get(i).get("selected")));
				obj.setUrl(cacheList.get(i).get("url"));
				list.add(obj);
			}
			return list;
		}
		initDefaultChannel();
		list.addAll(defaultUserChannels);
		list.addAll(defaultOtherChannels);
		return list;
	}
	/**
	 * 获取 其他的栏目
	 * 
	 * @return
	 */
	public List<ChannelItem> getOtherChannel() {
		List<Map<String, String>> cacheList = channelDao.listCache("selected= ?",
				new String[] { "0" });
		List<ChannelItem> list = new ArrayList<ChannelItem>();
		if ((cacheList != null) && (!cacheList.isEmpty())) {
			int size = cacheList.size();
			for (int i = 0; i < size; i++) {
				ChannelItem obj = new ChannelItem();
				obj.setId(Integer.valueOf(cacheList.get(i).get("id")));
				obj.setName(cacheList.get(i).get("name"));
				obj.setOrderId(Integer.valueOf(cacheList.get(i).get("orderId")));
				obj.setSelected(Integer.valueOf(cacheList.get(i).get("selected")));
				obj.setUrl(cacheList.get(i).get("url"));
				list.add(obj);
			}
			return list;
		}
		// getUserChannel already found selected rows, so an empty unselected set is treated as
		// real and returned as is.
		if (userExist) {
			return list;
		}
		// The static default list is returned here without writing anything to the table.
		list = defaultOtherChannels;
		return list;
	}

	/**
	 * 保存用户频道到数据库
	 * 
	 * @param userList
	 */
	public void saveUserChannel(List<ChannelItem> userList) {
		// Each item is changed in place: its list position becomes its orderId and its flag is
		// forced to 1, then it is written with addCache.
		for (int i = 0; i < userList.size(); i++) {
			ChannelItem channelItem = userList.get(i);
			channelItem.setOrderId(i);
			channelItem.setSelected(1);
			channelDao.addCache(channelItem);
		}

	}

	/**
	 * 保存其他频道到数据库
	 * 
	 * @param otherList
	 */
	public void saveOtherChannel(List<ChannelItem> otherList) {
		for (int i = 0; i < otherList.size(); i++) {
			ChannelItem channelItem = otherList.get(i);
			channelItem.setOrderId(i);
			channelItem.setSelected(0);
			channelDao.addCache(channelItem);
		}
	}

	/**
	 * 初始化频道数据
	 */
	private void initDefaultChannel() {
		LogUtil.d("deleteAll", "deleteAll");
		// Clearing comes first so reseeding leaves no old rows next to the defaults.
		deleteAllChannel();
		saveUserChannel(defaultUserChannels);
		saveOtherChannel(defaultOtherChannels);
	}

	/**
	 * 
	 * 更新后台数据库ChannelItem
	 * 
	 * @param cList
	 *            从后台获取的频道对象集合
	 */
	public void updateAllChannel(List<ChannelItem> cList) {
		LogUtil.d("updateAllChannel", "cList:" + cList.toString());
		// This may reseed the table as a side effect. In that case oldlist is the thirteen
		// default channels.
		List<ChannelItem> oldlist = this.getAllChannel();
		LogUtil.d("updateAllChannel", "oldlist:" + oldlist.toString());
		// Server items are written only when the server list is at least as long as the stored
		// one. For a shorter list, only stored entries past its length are deleted. Example: 13
		// stored and 10 from the server deletes the stored items at positions 10 to 12 and writes
		// none of the 10.
		if (cList.size() >= oldlist.size()) {
			for (int i = 0; i < cList.size(); i++) {
				ChannelItem channelItem = cList.get(i);
				// 服务器列表中的位置即新频道的排序
				channelItem.setOrderId(i);
				// 前7个频道为用户选择的频道
				if (i < 7) {
					channelItem.setSelected(1);
				} else {
					channelItem.setSelected(0);
				}
				int id = channelItem.getId();
				boolean isupdate = false;
				// This is a linear search by id. With a stored id 3, a server item with id 3 is
				// updated; a server item with id 20 finds no match and is inserted.
				for (int j = 0; j < oldlist.size(); j++) {
					if (oldlist.get(j).getId() == id) {
						isupdate = true;
						channelDao.updateChannelItem(channelItem);
						break;
					}
				}
				if (!isupdate) {
					channelDao.insertChannelItem(channelItem);
				}
			}
		} else {
			for (int i = cList.size(); i < oldlist.size(); i++) {
				channelDao.deleteChannelItem(oldlist.get(i));
			}

		}
	}

	/**
	 * 判断从服务器来的该频道ID是否存在与本地数据库中
	 * 
	 * @param id
	 * @return
	 */
	public boolean isExists(String id) {
		boolean isExist = false;
		// Looks the id up with an id filter. Any exception is logged and gives false.
		try {
			List<Map<String, String>> cacheList = channelDao.userlistCache("id= ?",
					new String[] { id });

			if ((cacheList != null)
					&& (!cacheList.isEmpty())) {
				isExist = true;
			}

		} catch (Exception e) {
			LogUtil.e("ChannelDao", "updateChannelItem:" + e.toString());
			isExist = false;

		}
		return isExist;

	}

}
