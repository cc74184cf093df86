/*
 * Stores doctor records in the doctor table and reads them back as DoctorM objects through the
 * shared connection from DBOpenHelper.getDatabase. addOrUpdate looks up a doctor by doctor_id and
 * then either rewrites the matching row or inserts a new one. get maps a single row, and getList
 * returns one page of rows mapped the same way.
 */
package com.pribefen.ybytv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pribefen.ybytv.models.DoctorM;

import java.util.ArrayList;
import java.util.List;

public class DoctorSV {
	Context context;

	public DoctorSV(Context context) {
		this.context = context;
	}

	/**
	 * Reuses the cached connection instead of opening a new one, so these methods never close it.
	 */
	private SQLiteDatabase openDB() {
		SQLiteDatabase db = DBOpenHelper.getDatabase(context);
		return db;
	}
	/**
	 * Returns true whichever branch runs; the choice between update and add depends only on
	 * whether get finds a row with the same doctor_id.
	 */
	public  boolean addOrUpdate(DoctorM doctorM){
		DoctorM dM = this.get(doctorM.getDoctorId());
		if(dM!=null)
			update(doctorM);
		else
			add(doctorM);
		return true;
	}
	/**
	 * doctor_id is put as text, so 15 becomes "15", and the column's integer affinity stores it as
	 * a number. _id is not set, so SQLite assigns the next rowid.
	 */
	public void add(DoctorM doctorM) {
		ContentValues cv = new ContentValues();
		cv.put("doctor_id", doctorM.getDoctorId()+"");
		cv.put("doctor_name", doctorM.getDoctorName());
		cv.put("doctor_image", doctorM.getDoctorImage());
		cv.put("doctor_adress", doctorM.getDoctorAdress());
		cv.put("doctor_depart", doctorM.getDoctorDepart());
		cv.put("doctor_duty", doctorM.getDoctorDuty());
		cv.put("_auth", doctorM.getAuth());
		cv.put("departId", doctorM.getDepartId());
		cv.put("Gender", doctorM.getGender());
		cv.put("Grade1", doctorM.getGrade1());
		cv.put("Grade2",doctorM.getGrade2());
		cv.put("GradeTotal", doctorM.getGradeTotal());
		cv.put("Hospital", doctorM.getHospital());
		cv.put("State", doctorM.getState());
		cv.put("Tel", doctorM.getTel());
		openDB().insert("doctor", null, cv);
	}

	/**
	 * Rewrites every mapped column on all rows whose doctor_id matches, and writes nothing when no
	 * row matches.
	 */
	public void update(DoctorM doctorM) {
		ContentValues cv = new ContentValues();
		cv.put("doctor_id", doctorM.getDoctorId()+"");
		cv.put("doctor_name", doctorM.getDoctorName());
		cv.put("doctor_image", doctorM.getDoctorImage());
		cv.put("doctor_adress", doctorM.getDoctorAdress());
		cv.put("doctor_depart", doctorM.getDoctorDepart());
		cv.put("doctor_duty", doctorM.getDoctorDuty());
		cv.put("_auth", doctorM.getAuth());
		cv.put("departId", doctorM.getDepartId());
		cv.put("Gender", doctorM.getGender());
		cv.put("Grade1", doctorM.getGrade1());
		cv.put("Grade2",doctorM.getGrade2());
		cv.put("GradeTotal", doctorM.getGradeTotal());
		cv.put("Hospital", doctorM.getHospital());
		cv.put("State", doctorM.getState());
		cv.put("Tel", doctorM.getTel());
		SQLiteDatabase db = openDB();
		db.update("doctor", cv, "doctor_id=?",
				new String[] { doctorM.getDoctorId()+"" });
	}

	/**
	 * Maps only the first matching row and returns null when none exists; the cursor is closed on
	 * both paths.
	 */
	public DoctorM get(int doctor_id) {
		SQLiteDatabase db = openDB();
		String selection = "doctor_id=?";
		Cursor c = db.query("doctor", null, selection,
				new String[] { doctor_id+"" }, null, null, "");
		DoctorM m = null;
		if (c.moveToFirst()) {
			m = new DoctorM();
			m.setDoctorId(c.getInt(c.getColumnIndex("doctor_id")));
			m.setDoctorName(c.getString(c.getColumnIndex("doctor_name")));
			m.setDoctorAdress(c.getString(c.getColumnIndex("doctor_adress")));
			m.setDoctorDepart(c.getString(c.getColumnIndex("doctor_depart")));
			m.setDoctorDuty(c.getString(c.getColumnIndex("doctor_duty")));
			m.setDoctorImage(c.getString(c.getColumnIndex("doctor_image")));

			m.setAuth(c.getString(c.getColumnIndex("_auth")));
			m.setDepartId(c.getInt(c.getColumnIndex("departId")));
			m.setGender(c.getInt(c.getColumnIndex("Gender")));
			m.setGrade1(c.getFloat(c.getColumnIndex("Grade1")));
			m.setGrade2(c.getFloat(c.getColumnIndex("Grade2")));
			m.setGradeTotal(c.getFloat(c.getColumnIndex("GradeTotal")));
			m.setHospital(c.getString(c.getColumnIndex("Hospital")));
			m.setState(c.getInt(c.getColumnIndex("State")));
			m.setTel(c.getString(c.getColumnIndex("Tel")));
		}
		c.close();
		return m;
	}

	/**
	 * pageNow counts from 1: with pageNow 3 and count 10 the query becomes limit 20,10, which
	 * skips 20 rows and returns up to 10. With no order by clause, page contents follow SQLite's
	 * scan order.
	 */
	public List<DoctorM> getList(int pageNow, int count) {
		SQLiteDatabase db = openDB();
		String sql = "select * from doctor limit ?,?";
		Cursor c = db.rawQuery(sql, new String[] {
				(pageNow - 1) * count + "", count + "" });
		List<DoctorM> lists = new ArrayList<DoctorM>();
		while (c.moveToNext()) {
			DoctorM doctorM = new DoctorM();
			doctorM.setDoctorId(c.getInt(c.getColumnIndex("doctor_id")));
			doctorM.setDoctorName(c.getString(c.getColumnIndex("doctor_name")));
			doctorM.setDoctorAdress(c.getString(c
					.getColumnIndex("doctor_adress")));
			doctorM.setDoctorDepart(c.getString(c
					.getColumnIndex("doctor_depart")));
			doctorM.setDoctorDuty(c.getString(c.getColumnIndex("doctor_duty")));
			doctorM.setDoctorImage(c.getString(c
					.getColumnIndex("doctor_image")));
			doctorM.setDoctorImage(c.getString(c
					.getColumnIndex("doctor_image")));
			
			doctorM.setAuth(c.getString(c.getColumnIndex("_auth")));
			doctorM.setDepartId(c.getInt(c.getColumnIndex("departId")));
			doctorM.setGender(c.getInt(c.getColumnIndex("Gender")));
			doctorM.setGrade1(c.getFloat(c.getColumnIndex("Grade1")));
			doctorM.setGrade2(c.getFloat(c.getColumnIndex("Grade2")));
			doctorM.setGradeTotal(c.getFloat(c.getColumnIndex("GradeTotal")));
			doctorM.setHospital(c.getString(c.getColumnIndex("Hospital")));
			doctorM.setState(c.getInt(c.getColumnIndex("State")));
			doctorM.setTel(c.getString(c.getColumnIndex("Tel")));
			
			lists.add(doctorM);
		}
		// A page past the last row gives an empty list, not null.
		c.close();
		return lists;
	}
}
