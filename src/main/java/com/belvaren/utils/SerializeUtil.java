/*
 * Saves and restores a list of NewsChannelBean objects with Java serialization. The writer stores
 * the objects one after another and then a null as an end marker. The reader stops at that marker,
 * so it expects files produced by writeDataToFile.
 */
package com.belvaren.utils;

import com.belvaren.modle.NewsChannelBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SerializeUtil<T> {

	// 逐个读取对象，直到读到写入时作为结束标记的null
	public T readyDataToFile(String filename) {
		ObjectInputStream ois = null;
		List<NewsChannelBean> newsChannel = new ArrayList<NewsChannelBean>();

		FileInputStream fis = null;
		try {
			File file = new File(filename);
			// A missing file yields an empty list, not null.
			if (file.exists()) {
				fis = new FileInputStream(new File(filename));
				ois = new ObjectInputStream(fis);
				NewsChannelBean channel = null;
				// Stops at the null marker. If the stream fails first, the exception is printed
				// and the items read so far are returned.
				while ((channel = (NewsChannelBean) ois.readObject()) != null) {
					newsChannel.add(channel);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (ois != null) {
					ois.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The result is always a list of NewsChannelBean cast to T.
		return (T) newsChannel;
	}

	public void writeDataToFile(List data, String filename) {
		File file = new File(filename);
		try {
			// Deleting first drops the old contents even if the write that follows fails.
			file.delete();
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fileOut = new FileOutputStream(file);
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOut);
			for (int i = 0; i < data.size(); i++) {
				// Each element is cast, so the list must hold only NewsChannelBean.
				NewsChannelBean newsChannel = (NewsChannelBean) data.get(i);
				objectOutputStream.writeObject(newsChannel);
			}
			// This null is the end marker that the reader's loop waits for.
			objectOutputStream.writeObject(null);
			objectOutputStream.flush();
			objectOutputStream.close();
			fileOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
