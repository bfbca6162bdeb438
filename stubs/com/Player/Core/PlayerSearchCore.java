// Stand-in for the vendor SDK's record-file search: finds a camera's recordings in the stand-in cloud data (CloudStore).
package com.Player.Core;

import android.content.Context;

import com.Player.Source.Date_Time;
import com.Player.Source.TVideoFile;
import com.Player.web.websocket.CloudStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PlayerSearchCore {

	public static final int NPC_D_MON_REC_FILE_TYPE_ALL = 0xFF;

	private final List<TVideoFile> found = new ArrayList<TVideoFile>();
	private int next;

	public PlayerSearchCore(Context context) {
	}

	/**
	 * Collects the camera's recordings that overlap [start, end] (every type: the data holds no
	 * types). Returns 1 for a known camera, even with none found, -1 for an unknown one.
	 */
	public int SearchRecFileEx(String umid, Date_Time start, Date_Time end, int type) {
		found.clear();
		next = 0;
		long from = millis(start), to = millis(end);
		CloudStore store = CloudStore.get();
		synchronized (store) {
			JSONObject camera = store.findCamera(umid);
			if (camera == null)
				return -1;
			JSONArray records = camera.optJSONArray("records");
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (int i = 0; records != null && i < records.length(); i++) {
				JSONObject r = records.optJSONObject(i);
				try {
					Date s = format.parse(r.optString("start")), e = format.parse(r.optString("end"));
					if (s.getTime() > to || e.getTime() < from)
						continue;
					TVideoFile file = new TVideoFile();
					Calendar c = Calendar.getInstance();
					c.setTime(s);
					file.syear = c.get(Calendar.YEAR);
					file.smonth = c.get(Calendar.MONTH) + 1;
					file.sday = c.get(Calendar.DAY_OF_MONTH);
					file.shour = c.get(Calendar.HOUR_OF_DAY);
					file.sminute = c.get(Calendar.MINUTE);
					file.ssecond = c.get(Calendar.SECOND);
					c.setTime(e);
					file.eyear = c.get(Calendar.YEAR);
					file.emonth = c.get(Calendar.MONTH) + 1;
					file.eday = c.get(Calendar.DAY_OF_MONTH);
					file.ehour = c.get(Calendar.HOUR_OF_DAY);
					file.eminute = c.get(Calendar.MINUTE);
					file.esecond = c.get(Calendar.SECOND);
					file.FileName = r.optString("file");
					file.nFileSize = r.optInt("size");
					found.add(file);
				} catch (ParseException ex) {
					throw new IllegalStateException("bad recording time in cloud data: " + r, ex);
				}
			}
		}
		return 1;
	}

	/** The next recording found, or null when there are no more. */
	public TVideoFile GetNextRecFile() {
		return next < found.size() ? found.get(next++) : null;
	}

	public void Release() {
		found.clear();
		next = 0;
	}

	private static long millis(Date_Time t) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(t.year, t.month - 1, t.day, t.hour, t.minute, t.second);
		return c.getTimeInMillis();
	}
}
