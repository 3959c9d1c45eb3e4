/*
 * Holds a batch of articles: items listing ids, and a map from id to article detail that
 * findArticle resolves. Each article has a title, url, source, videos, a corner mark and
 * thumbnails, and picks a thumbnail by index.
 */
package com.taltadex.pojo;

import com.taltadex.util.UrlUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class UcArticle implements Serializable {

	public List<Item> items;
	public Map<String, Article> articles;

	/**
	 * Returns null both when the map is absent and when the id has no entry.
	 */
	public Article findArticle(String id) {
		return articles != null ? articles.get(id) : null;
	}

	public class Item {

		public String id;

	}


	public class Article implements Serializable {

		public String recoid;
		public String id;
		public int item_type;
		public BottomLeftMark bottom_left_mark;
		public String title;
		public String url;
		public List<Thumbnail> thumbnails;
		public String source_name;
		public List<Video> videos;
		public long grab_time;

		public int style_type;

		/**
		 * style is used as an index into thumbnails: with three thumbnails, style 1 gives the
		 * second and style 3 gives null. The chosen url is passed with width=320 to
		 * UrlUtils.appendParams.
		 */
		public String findThumbnailUrl(int style) {
			if (thumbnails != null && style < thumbnails.size()) {
				Thumbnail t = thumbnails.get(style);
				return UrlUtils.appendParams(t.url, "width=320");
			}
			return null;
		}

		public Thumbnail findThumbnail(int style) {
			if (thumbnails != null && style < thumbnails.size()) {
				return thumbnails.get(style);
			}
			return null;
		}

	}

	public class BottomLeftMark implements Serializable {

		public String mark;
		public int mark_color;
		public String mark_icon_url;

	}

	public class Video implements Serializable {

		public String url;
		public String id;

	}

	public class Thumbnail implements Serializable {

		public String type;
		public String url;
		public int width;
		public int height;

	}

	public class Image implements Serializable {

		public String type;
		public String url;

	}

}
