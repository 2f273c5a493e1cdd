package com.obrolix.mosquitom;

import android.content.Context;
import android.media.MediaPlayer;

public class snd {
	static MediaPlayer mp;
	static Context mContext;
	
	// 초기화
	static void Init(Context theContext) {
		mContext = theContext;
		mp = null;
	}

	// 종료
	static void Close() {
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}
	}

	// BGM 재생. 현재 bgm이 재생중이면 무시
	static void PlayBGM(int raw) {
		if (mp == null || !mp.isPlaying()) {
			if (mp != null) mp.release();
			mp = MediaPlayer.create(mContext, raw);
			mp.setLooping(true);
			mp.start();
		}
	}

	// BGM 정지
	static void StopBGM() {
		if (mp != null) {
			mp.pause();
			mp.seekTo(0);
			mp.release();
			mp = null;
		}
	}

	// 휴지. 재생 중이면 정지하고 자원을 해제한다
	static void Pause() {	
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.stop();
				mp.release();
				mp = null;
			}
		}
	}
}
