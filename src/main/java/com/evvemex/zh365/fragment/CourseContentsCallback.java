/*
 * Callback that receives a course's episode list together with an isGuide flag.
 */
package com.evvemex.zh365.fragment;

import java.util.List;

import com.evvemex.zh365.domain.ExcellentCourseEpisode;

public interface CourseContentsCallback {
    public void getCourseContents(List<ExcellentCourseEpisode> mCourseEpisode, boolean isGuide);
}
