/*
 * Serializable holder for one vote group and its options. VoteGroupFragment reads it, lays the
 * options out two per row, and uses each Option's id both as the value it records when an option
 * is checked and as the "optionid" extra for the detail screen.
 */
package com.belvaren.modle.vote;

import java.util.List;

/**
 * 投票的一个组别（Votev2/getvotetys 的 data 项）：组别 ID、名称（页签标题）及本组的投票项。
 */
public class VoteTitleBean implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	/**
	 * May be null; VoteGroupFragment treats a null list the same as an empty one.
	 */
	private List<Option> options;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Option> getOptions() {
		return options;
	}

	public void setOptions(List<Option> options) {
		this.options = options;
	}

	/** 投票项：ID、名称、简介、图片、票数 */
	public static class Option implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String name;
		private String description;
		private String imageurl;
		/**
		 * Kept as a string; the group page shows it followed by 票 without parsing it.
		 */
		private String count;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getImageurl() {
			return imageurl;
		}

		public void setImageurl(String imageurl) {
			this.imageurl = imageurl;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}
	}
}
