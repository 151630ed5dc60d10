/*
 * Keeps serialized results on disk under the app directory's cache folder, one file per cache id.
 * The properties file cache.properties gives the lifetime in minutes for each id. write wraps the
 * object in a CacheObj with an absolute expiry time, and read returns that wrapper.
 * expired(cacheId) reads the stored expiry back, but only while the phone is online. The delete,
 * refresh and clearAll methods remove the files again.
 */
package com.valvalio.mobile.eve.cache;

import com.valvalio.mobile.eve.EveApplication;
import com.valvalio.mobile.eve.device.PhoneInfo;
import com.valvalio.mobile.eve.storage.FileService;
import com.valvalio.mobile.eve.util.EveLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;

/**
 * 配置文件字段：接口标识=失效时间（分）<br>
 * 1=1, 则表示缓存一分钟 <br>
 * 2=-1, 则表示不缓存 <br> 
 * 3= , 则表示不缓存 <br>
 * 
 */
public class Cache implements ICache {

	private static final String TAG = "Cache";
	
	private FileService fileService;
	/**
	 * 配置文件缓存查看，缓存时间
	 */
	private Properties properties = new Properties();

	public Cache() {
		fileService = new FileService();
		try {
			// If the resource is absent, properties stays empty and required returns false for
			// every id.
			InputStream in = getClass().getClassLoader().getResourceAsStream("cache.properties");
			if(in != null){
				properties.load(in);
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean required(String cacheId) {
		EveLog.d(TAG, cacheId+"-"+"cacheRequired:"+properties.containsKey(cacheId));
		return properties.containsKey(cacheId);
	}

	@Override
	public boolean exists(String cacheId) throws Exception {
		// The cache id is used directly as the file name inside the cache folder.
		File cacheFile = new File(getCacheFileDir()+"/"+cacheId);
		EveLog.d(TAG, cacheId+"-"+"缓存是否存在："+cacheFile.exists());
		return cacheFile.exists();
	}
	
	/**
	 * 获取存放cache文件的目录
	 * @return
	 * @throws Exception
	 */
	private String getCacheFileDir() throws Exception{
		return FileService.getAppDir()+"/cache";
	}
	
	/**
	 * 获取绝对路径
	 * @param cacheId
	 * @return
	 */
	private String getCacheFileAbsolutePath(String cacheId) throws Exception{
		return getCacheFileDir()+"/"+cacheId;
	}

	@Override
	public Object read(String cacheId) throws Exception {
		File file = new File(getCacheFileAbsolutePath(cacheId));
		FileInputStream in = new FileInputStream(file);
		try {
			ObjectInputStream ois = new ObjectInputStream(in);
			// The CacheObj wrapper is returned, not the stored object, so callers unwrap it
			// themselves.
			CacheObj cacheObject = (CacheObj) ois.readObject();
			return cacheObject;
		} finally {
			in.close();
		}
	} 

	@Override
	public void write(String cacheId, Object obj) throws Exception {
		// The expiry is fixed at write time from the id's configured minutes.
		CacheObj cacheObj = new CacheObj(obj, generateExpireTime(properties.getProperty(cacheId)));
		File file = new File(getCacheFileDir());
		// The folder is created on the first write.
		if (!file.exists()) {
			boolean fileFlag = file.mkdirs();
			EveLog.d(TAG, "cache目录创建："+fileFlag);
		}
		File cacheFile = new File(getCacheFileAbsolutePath(cacheId));
		if(!cacheFile.exists()){
			boolean fileFlag = cacheFile.createNewFile();
			EveLog.d(TAG, "cache文件创建："+fileFlag);
		}
		// FileOutputStream truncates an existing file, so a rewrite replaces the old entry.
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(cacheFile));
		oos.writeObject(cacheObj);
		oos.flush();
		oos.close();
	}
	
	/**
	 * 
	 * @param liveTime 有效分钟数
	 * @return
	 */
	private long generateExpireTime(String liveTime){
		if(liveTime.trim().equals("") || liveTime == null){
			return -1;
		}
		// Example: "1" gives now plus 60,000 ms; "-1" gives now minus 60,000 ms, already expired
		// on the next check.
		return System.currentTimeMillis() + Long.valueOf(liveTime)*60*1000;
	}

	@Override
	public boolean expired(String cacheId) throws Exception {
		boolean expired = false;
		// When offline, expired stays false, so the existing entry keeps being used whatever its
		// age.
		if(PhoneInfo.isOnline(EveApplication.mContext)){
			// The whole file is deserialized just to get the expiry.
			long objExpireTime = getExpireTime(cacheId);
			EveLog.d(TAG, "过期时间："+objExpireTime);
			EveLog.d(TAG, "当前时间："+System.currentTimeMillis());
			if(System.currentTimeMillis() > objExpireTime){
				expired = true;
			}
		}
		return expired;
	}
	
	@Override
	public boolean expired(long objExpireTime) {
		if(System.currentTimeMillis() > objExpireTime){
			return true;
		}else{
			return false;
		}
	}
	
	public long getExpireTime(String cacheId) throws Exception {
		Object obj = read(cacheId);
		// Stays -1 when the read object is not a CacheObj; a missing file makes read throw
		// instead.
		long expireTime = -1;
		if(obj != null && obj instanceof CacheObj){
			CacheObj cacheObj = (CacheObj) obj;
			 expireTime = cacheObj.getExpireTime();
		}
		return expireTime;
	}

	@Override
	public boolean delete(String cacheId) throws Exception {
		File cacheFile = new File(getCacheFileAbsolutePath(cacheId));
		return cacheFile.delete();
	}

	/**
	 * 先删除缓存，再写新的缓存文件，cacheId不变
	 * @param cacheId
	 * @param object
	 * @throws Exception
	 */
	public void refresh(String cacheId, Object object) throws Exception{
		//删除旧缓存
		File cacheFile = new File(getCacheFileAbsolutePath(cacheId));
		// The delete result is ignored; write recreates the file in any case.
		cacheFile.delete();
		//创建新缓存
		write(cacheId, object);
	}

	public void clearAll() throws Exception{
		File fileBeCleared = new File(getCacheFileDir());
		EveLog.i(TAG, "准备删除的文件夹路径为="+fileBeCleared.getAbsolutePath());
		this.clearSelectedFile(fileBeCleared);
	}

	/**
	 * 直接删除参数路径下的所有文件(如果路径为文件夹，将会把文件夹下的所有文件删除。)
	 * @param fileBeCleared
	 */
	private void clearSelectedFile(File fileBeCleared) {
		// Recursion deletes only files, so the folder tree itself is left in place.
		if(fileBeCleared.isDirectory()){
			File[] files = fileBeCleared.listFiles();
			if(files.length > 0){
				for (int i = 0; i < files.length; i++) {
					this.clearSelectedFile(files[i]);
				}
			}
		}else{
			fileBeCleared.delete();
			EveLog.i(TAG, "删除了文件"+fileBeCleared.getName());
		}
	}
}
