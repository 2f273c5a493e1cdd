/*
 * Fetches a notice from a web service and shows it in a dialog. GetNotice builds the save path
 * from the package name and loads the last seen version from a 4-byte file. It then posts the
 * notice id and that version. On status 0 it saves the returned version and shows the title and
 * body, adding a link button when the reply flags one. The fields are static, and the button
 * listener reads link_url from them.
 */
package com.obrolix.mosquitom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class t_notice {
	static final int save_file_size = 4;
	static final String host_url = "http://notice.example/";
	static String save_name;
	static int version;
	static int notice_id;
	static String link_url;
	
	/**
	 * Reads the version as a little-endian int; if fewer than 4 bytes arrive the rest stay zero. A
	 * missing or unreadable file resets version to 0 and writes a new file.
	 */
	static void Load() {
		File f = new File(save_name);
		t_byte tb;
		try {
			tb = new t_byte(save_file_size);
			FileInputStream fis = new FileInputStream(f);
			fis.read(tb.data, 0, save_file_size);
			fis.close();
			version = tb.GetInt(0);
		} catch (IOException e) {
			version = 0;
			Save();
		}
	}

	static void Save() {
		File f = new File(save_name);
		try {
			t_byte tb = new t_byte(save_file_size);
			tb.PutInt(version);
			FileOutputStream  fos = new FileOutputStream(f);
			fos.write(tb.data, 0, save_file_size);
			fos.flush();
			fos.close();
			tb.Close();
		} catch (IOException e) {
			Util.Print(e.getMessage());
		}
	}
	
	static void GetNotice(Context cont, int id) {
		save_name = "/data/data/" + cont.getPackageName() + "/notice.dat";
		notice_id = id;
		Load();
		
		t_urlget.RequestSet();
		t_urlget.RequestAdd("in", "" + notice_id);
		t_urlget.RequestAdd("vv", "" + version);
		t_urlget.Request(host_url + "apps/notice.php");

		// Reply fields are status, version, title, body, link and link flag; a missing status
		// reads as -1, and any nonzero status shows no dialog.
		if (t_urlget.GetInt(0) == 0) {
			// 정상적으로 정보를 가지고 오면
			version = t_urlget.GetInt(1);		// 최신 버전 정보
			String title = t_urlget.GetBase64(2);	// 제목
			String body = t_urlget.GetBase64(3);	// 본문 내용
			link_url = t_urlget.GetBase64(4);	// 링크
			boolean is_link = t_urlget.GetInt(5) != 0;	// 링크 여부
			Save();
			
			AlertDialog.Builder alertDlg;
			alertDlg = new AlertDialog.Builder(cont);
			alertDlg.setTitle(title);
			alertDlg.setMessage(body);
			
			if (is_link) {
				// positive, negative는 오른쪽부터.
				alertDlg.setNegativeButton("확인", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				alertDlg.setPositiveButton("연결", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						// link_url is read when the button is pressed, so it holds whatever the
						// latest successful GetNotice stored.
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link_url));
						Var.kn.startActivity(i);
						dialog.dismiss();
					}
				});
			} else {
				alertDlg.setPositiveButton("확인", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
			alertDlg.show();
		}
	}
}
