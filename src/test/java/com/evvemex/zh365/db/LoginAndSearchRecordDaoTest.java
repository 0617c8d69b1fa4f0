/*
 * Checks LoginDao and SearchRecordDao against the Robolectric application's SQLite database. One
 * test covers the login record kept per login type and the current-login switch. The other covers
 * search history order, the folding of repeats and the ten-entry cap.
 */
package com.evvemex.zh365.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.evvemex.zh365.domain.UserInfo;

/** The login record and search history rules, on the real SQLite. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndSearchRecordDaoTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void loginRecordKeepsTheUserAndTheCurrentLoginType() {
		LoginDao dao = new LoginDao(context);
		// Before any insert there is no current login, and getCurrentLogin returns 0.
		assertFalse(dao.isHasCurrentLogin());
		assertEquals(0, dao.getCurrentLogin());

		UserInfo user = new UserInfo(7, "zhang", "张三", "z@mail.example", "张三", "pw", "13800000000",
				"logo.png", "sid", 2, "code-7", "qq");
		// The user is stored under login type 2, so the type 1 lookups find nothing and
		// getUserInfo(1) returns null.
		dao.insertUserInfo(context, user, "pw", "sid-1", 2, "code-7", "qq");
		dao.insertCurrentLogin(context, 2);

		assertTrue(dao.isHasCurrentLogin());
		assertEquals(2, dao.getCurrentLogin());
		assertTrue(dao.isHasLoginData(2));
		assertFalse(dao.isHasLoginData(1));
		UserInfo back = dao.getUserInfo(2);
		assertEquals(7, back.getUserId());
		assertEquals("zhang", back.getUserAccount());
		assertEquals(2, back.getLoginType());
		assertNull(dao.getUserInfo(1));

		// log out, log in again, then switch the login type
		dao.deleteCurrentLogin(2);
		dao.insertCurrentLogin(context, 2);
		dao.updateCurrentLogin(context, 1);
		assertEquals(1, dao.getCurrentLogin());
	}

	@Test
	public void searchHistoryIsNewestFirstFoldsRepeatsAndKeepsTen() {
		SearchRecordDao dao = new SearchRecordDao(context);
		assertFalse(dao.isHasSearchData());
		for (String word : new String[] { "a", "b", "c" }) {
			dao.dealSearchData(word);
			dao.insertSearchRecord(word);
		}
		dao.dealSearchData("a");
		dao.insertSearchRecord("a");
		// dealSearchData runs before each insert, so searching "a" again moves it to the front
		// instead of adding a second entry.
		assertEquals(Arrays.asList("a", "c", "b"), dao.getSearchInfo());

		for (int i = 0; i < 9; i++) {
			dao.dealSearchData("w" + i);
			dao.insertSearchRecord("w" + i);
			dao.getSearchInfo();
		}
		// Twelve distinct words were searched. w8 down to w0, then a, fill the ten places, and b
		// and c, the oldest, are gone.
		List<String> words = dao.getSearchInfo();
		assertEquals(10, words.size());
		assertEquals("w8", words.get(0));
		assertEquals("a", words.get(9));

		dao.deleteAllSearchData();
		assertFalse(dao.isHasSearchData());
	}
}
