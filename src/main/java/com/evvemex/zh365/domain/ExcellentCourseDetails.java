/*
 * Describes one course's detail view: its title, ids, lecturer, file count, pass state, duration,
 * prices and a VIP video, plus two nested records for exam results and watch progress. All members
 * are plain getters and setters, so no value is derived from another here; for example, changing
 * price leaves discount_price untouched. The exam and watch_log getters return null until those
 * objects are set.
 */
package com.evvemex.zh365.domain;

import java.io.Serializable;

public class ExcellentCourseDetails implements Serializable{

	private static final long serialVersionUID = 5916815387417816143L;

	private String title;

	private int course_id;

	private int lecturer_id;

	private String lecturer;

	private int file_num;
	
	/**
	 * Primitive boolean, so it reads false until setPass is called.
	 */
	private boolean pass;

	private String duration;

	/**
	 * Not created lazily, unlike the list getters elsewhere in this package, so callers must check
	 * it for null.
	 */
	private ExcellentCourseExam exam;

	private ExcellentCourseWatchLog watch_log;
	
	/**
	 * price, discount and discount_price are stored separately, and the caller keeps them
	 * consistent.
	 */
	private int price;
	
	private int discount;
	
	private int discount_price;
	
	/**
	 * @fieldName: veipc_video
	 * @fieldType: String
	 * @Description: VIP专享视频
	 */
	private String veipc_video;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCourse_id() {
		return course_id;
	}

	public void setCourse_id(int course_id) {
		this.course_id = course_id;
	}

	public int getLecturer_id() {
		return lecturer_id;
	}

	public void setLecturer_id(int lecturer_id) {
		this.lecturer_id = lecturer_id;
	}

	public String getLecturer() {
		return lecturer;
	}

	public void setLecturer(String lecturer) {
		this.lecturer = lecturer;
	}

	public int getFile_num() {
		return file_num;
	}

	public void setFile_num(int file_num) {
		this.file_num = file_num;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	/**
	 * Uses the get prefix for a boolean, which JavaBeans also accepts, so the property is still
	 * named pass.
	 */
	public boolean getPass() {
		return pass;
	}

	public void setPass(boolean pass) {
		this.pass = pass;
	}
	
	public ExcellentCourseExam getExam() {
		return exam;
	}

	public void setExam(ExcellentCourseExam exam) {
		this.exam = exam;
	}

	public ExcellentCourseWatchLog getWatch_log() {
		return watch_log;
	}

	public void setWatch_log(ExcellentCourseWatchLog watch_log) {
		this.watch_log = watch_log;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public int getDiscount_price() {
		return discount_price;
	}

	public void setDiscount_price(int discount_price) {
		this.discount_price = discount_price;
	}

	public String getVeipc_video() {
		return veipc_video;
	}

	public void setVeipc_video(String veipc_video) {
		this.veipc_video = veipc_video;
	}

	/**
	 * Non-static inner class, so an instance needs an enclosing ExcellentCourseDetails and is
	 * built as details.new ExcellentCourseExam(). Serializing it also writes that enclosing
	 * object.
	 */
	public class ExcellentCourseExam implements Serializable{
		
		private static final long serialVersionUID = 489619965696147112L;

		/**
		 * Time length and best score are kept as Strings, so no numeric comparison or parsing
		 * happens here.
		 */
		private String exam_time_length;
		
		private String best_score;
		
		public String getExam_time_length() {
			return exam_time_length;
		}

		public void setExam_time_length(String exam_time_length) {
			this.exam_time_length = exam_time_length;
		}

		public String getBest_score() {
			return best_score;
		}

		public void setBest_score(String best_score) {
			this.best_score = best_score;
		}
		
	}
	
	/**
	 * Also a non-static inner class tied to an enclosing ExcellentCourseDetails. It keeps the
	 * first and most recent watch times, plus the most recent video, the chapter and the position
	 * within them.
	 */
	public class ExcellentCourseWatchLog implements Serializable{
		
		private static final long serialVersionUID = 4810285841779844410L;

		private String progress;
		
		private String first_watch_time;
		
		private String recent_watch_time;
		
		/**
		 * The ids are ints that default to 0 and the titles are Strings that default to null, so
		 * an unset log has id 0 with a null title.
		 */
		private int recent_watch_video_id;
		
		private String recent_watch_video_title;
		
		private int recent_watch_chapter_id;
		
		private String recent_watch_chapter_title;
		
		/**
		 * Stored as a String, so the caller must parse the position before doing any arithmetic on
		 * it.
		 */
		private String recent_watch_seconds;
		
		public String getProgress() {
			return progress;
		}

		public void setProgress(String progress) {
			this.progress = progress;
		}

		public String getFirst_watch_time() {
			return first_watch_time;
		}

		public void setFirst_watch_time(String first_watch_time) {
			this.first_watch_time = first_watch_time;
		}

		public String getRecent_watch_time() {
			return recent_watch_time;
		}

		public void setRecent_watch_time(String recent_watch_time) {
			this.recent_watch_time = recent_watch_time;
		}

		public int getRecent_watch_video_id() {
			return recent_watch_video_id;
		}

		public void setRecent_watch_video_id(int recent_watch_video_id) {
			this.recent_watch_video_id = recent_watch_video_id;
		}

		public String getRecent_watch_video_title() {
			return recent_watch_video_title;
		}

		public void setRecent_watch_video_title(String recent_watch_video_title) {
			this.recent_watch_video_title = recent_watch_video_title;
		}

		public int getRecent_watch_chapter_id() {
			return recent_watch_chapter_id;
		}

		public void setRecent_watch_chapter_id(int recent_watch_chapter_id) {
			this.recent_watch_chapter_id = recent_watch_chapter_id;
		}

		public String getRecent_watch_chapter_title() {
			return recent_watch_chapter_title;
		}

		public void setRecent_watch_chapter_title(String recent_watch_chapter_title) {
			this.recent_watch_chapter_title = recent_watch_chapter_title;
		}

		public String getRecent_watch_seconds() {
			return recent_watch_seconds;
		}

		public void setRecent_watch_seconds(String recent_watch_seconds) {
			this.recent_watch_seconds = recent_watch_seconds;
		}
		
	}
	
}
