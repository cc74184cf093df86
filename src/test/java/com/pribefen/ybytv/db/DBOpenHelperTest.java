/*
 * Builds a kangbao.db file by hand as an earlier version left it, with t_User and FuWuMode tables
 * and version 38, then opens it through DBOpenHelper. getWritableDatabase has to bring it to
 * DBOpenHelper.Vsersion without failing on the older tables.
 */
package com.pribefen.ybytv.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** The upgrade of a database file an earlier version of the app left. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBOpenHelperTest {

	@Test
	public void aVersion38DatabaseUpgradesToTheCurrentVersion() {
		Context context = RuntimeEnvironment.getApplication();
		SQLiteDatabase old = context.openOrCreateDatabase("kangbao.db", Context.MODE_PRIVATE, null);
		old.execSQL("create table t_User(_id INTEGER,uName VCHAR)");
		old.execSQL("create table FuWuMode( id TEXT primary key, cateName TEXT, checkState Integer, sort Integer, fuwu_id Integer, feature TEXT, pic TEXT, tips TEXT)");
		// Version 38 is what the helper sees on opening, so it starts its upgrade from there.
		old.setVersion(38);
		old.close();
		SQLiteDatabase db = new DBOpenHelper(context).getWritableDatabase();
		assertEquals(DBOpenHelper.Vsersion, db.getVersion());
		db.close();
	}
}
