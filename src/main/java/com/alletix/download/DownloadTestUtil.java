/*
 * Checks whether a downloaded HLS playlist and its segment files are complete, and returns a code
 * the caller can act on. The method reads the whole playlist into memory and requires the last
 * line to be the end tag. It then collects the lines ending in ".ts" and checks that each one
 * exists as a file next to the playlist. It also checks that the numeric ids in those names rise
 * by exactly one. On failure it can send a report, show a toast and write a log line, then return
 * -1 or 0; on success it returns the segment count.
 */
package com.alletix.download;

import android.text.TextUtils;

import com.alletix.icouse.utils.LogReportUtil;
import com.alletix.icouse.utils.LogUtils;
import com.alletix.icouse.utils.ToastUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class DownloadTestUtil {
	/**
	 * 检测m3u8文件的完整性
	 * @param m3u8File
	 * @param courseId 
	 * @param lessonId
	 * @param twoM3U8Url
	 * @param vodQuality 
	 * @param isFromCacheDialog 是否是从缓存弹出的问题
	 */
	//-1为无结尾标志、空文件或者重复、0为路径不存在，大于0为正常
	public static int completeTest(File m3u8File, String courseId, String lessonId, String twoM3U8Url, String vodQuality,boolean isFromCacheDialog) {
		// The playlist is read as UTF-8, and try-with-resources closes the reader on every exit
		// path, including the early returns below.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(m3u8File), "utf-8"))) {
			String line = null;
			
			List<String> contents = new ArrayList<String>();
			List<String> nowTsName = new ArrayList<String>();
			
			// The whole file is buffered first so the last line can be compared with the end tag
			// during the segment scan.
			while ((line = reader.readLine()) != null) {
				contents.add(line);
			}
			
			for(int i=0;i<contents.size();i++){
				
				// Only lines ending exactly in ".ts" count as segments, so tags, blank lines and
				// URIs with a query string after ".ts" are skipped.
				if(contents.get(i).endsWith(".ts")){
					nowTsName.add(contents.get(i));
				}
				
				//没有结尾
				if("#EXT-X-ENDLIST".equals(contents.get(contents.size() - 1))==false){
					// The report and toast are only sent when both ids are non-empty; the log line
					// and the -1 happen either way.
					if (!TextUtils.isEmpty(courseId) && !TextUtils.isEmpty(lessonId)) {
						// isFromCacheDialog picks the report category and failure code: the
						// post-download check or the offline playback check.
						if (isFromCacheDialog) {
							LogReportUtil.getInstance().sendLogToServer("vod-download", "文件下载完成后执行本地m3u8文件完整性检测、m3u8文件没有结尾", 
									courseId, lessonId,"当前下载的二级m3u8文件的下载路径为：twoM3U8Url="+twoM3U8Url,"Dl-Fail-"+"2","通过courseId、lessonId、twoM3U8Url定位出错的位置",LogReportUtil.ERROR,null,null,null,null,vodQuality);
						}else{
							LogReportUtil.getInstance().sendLogToServer("vod-offline-play", "视频播放时执行本地m3u8文件完整性检测、m3u8文件没有结尾", 
									courseId, lessonId,"当前下载的二级m3u8文件的下载路径为：twoM3U8Url="+twoM3U8Url,"DlPlayFail-"+"1","通过courseId、lessonId、twoM3U8Url定位出错的位置",LogReportUtil.ERROR,null,null,null,null,vodQuality);
						}
						ToastUtil.getInstance().toastMsg("下载失败,系统内部错误");
					}

					LogUtils.e("print", "下载的m3u8文件不完整没有结尾");
					return -1;
				}
			}
			//下载的m3u8文件为空
			if(nowTsName.size()==0){
				if (!TextUtils.isEmpty(courseId) && !TextUtils.isEmpty(lessonId)) {
					if (isFromCacheDialog) {
						LogReportUtil.getInstance().sendLogToServer("vod-download", "文件下载完成后执行本地m3u8文件完整性检测、m3u8文件为空即无ts文件", 
								courseId, lessonId,"当前下载的二级m3u8文件的下载路径为：twoM3U8Url="+twoM3U8Url,"Dl-Fail-"+"1","通过courseId、lessonId、twoM3U8Url定位出错的位置",LogReportUtil.ERROR,null,null,null,null,vodQuality);
					}else{
						LogReportUtil.getInstance().sendLogToServer("vod-offline-play", "文件下载完成后执行本地m3u8文件完整性检测、m3u8文件为空即无ts文件", 
								courseId, lessonId,"当前下载的二级m3u8文件的下载路径为：twoM3U8Url="+twoM3U8Url,"other","通过courseId、lessonId、twoM3U8Url定位出错的位置",LogReportUtil.ERROR,null,null,null,null,vodQuality);
					}
					ToastUtil.getInstance().toastMsg("下载失败,系统内部错误");
				}
				
				LogUtils.e("print", "下载的m3u8文件为空 无ts文件");
				return -1;
			}else{//判断后面的ts文件和前面的ts文件是否有对应的顺序
				for(int m=0;m<nowTsName.size();m++){
					String nowTsName1 = nowTsName.get(m);
					
					// Segment names are resolved relative to the playlist's own directory.
					String filePath = m3u8File.getParent()+"/"+nowTsName1;
					LogUtils.e("print", "本地ts文件路径："+filePath);
					File file = new File(filePath);
					// A missing segment file returns 0 rather than -1, so callers can tell absent
					// media apart from a malformed playlist.
					if(file.exists()==false){
						if (!TextUtils.isEmpty(courseId) && !TextUtils.isEmpty(lessonId)) {
							if (isFromCacheDialog) {
								LogReportUtil.getInstance().sendLogToServer("vod-download", "文件下载完成后执行本地m3u8文件完整性检测、m3u8文件中的ts文件不存在（m3u8文件中有路径，但是实际ts文件不存在）", 
										courseId, lessonId,"当前下载的二级m3u8文件的下载路径为：twoM3U8Url="+twoM3U8Url,"Dl-Fail-"+"4","通过courseId、lessonId、twoM3U8Url定位出错的位置",LogReportUtil.ERROR,null,null,null,null,vodQuality);
							}else{
								LogReportUtil.getInstance().sendLogToServer("vod-offline-play", "文件下载完成后执行本地m3u8文件完整性检测、m3u8文件中的ts文件不存在（m3u8文件中有路径，但是实际ts文件不存在）", 
										courseId, lessonId,"当前下载的二级m3u8文件的下载路径为：twoM3U8Url="+twoM3U8Url,"other","通过courseId、lessonId、twoM3U8Url定位出错的位置",LogReportUtil.ERROR,null,null,null,null,vodQuality);
							}
							LogUtils.e("print", "本地ts文件不存在"+filePath);
							ToastUtil.getInstance().toastMsg("下载失败,系统内部错误");
						}
					
						//意味着ts文件不存在 
						return 0;
					}
					
					
					
					//最后一个不再判断
					if((m+1)<nowTsName.size()){
						String nowTsName2 = nowTsName.get(m+1);
						// The id is the text between the last '-' and ".ts": for "seg-7.ts" it is
						// "7". With no '-', lastIndexOf gives -1, so the whole name before ".ts"
						// is used. A non-numeric id throws NumberFormatException, which is caught
						// below and ends in -1.
						String idStr = nowTsName1.substring(nowTsName1.lastIndexOf("-")+1,nowTsName1.lastIndexOf(".ts"));
						String lastIdStr = nowTsName2.substring(nowTsName2.lastIndexOf("-")+1,nowTsName2.lastIndexOf(".ts"));
						
						LogUtils.e("print", "m3u8文件完整检测：idStr="+idStr+" lastIdStr="+lastIdStr);
						
						int id = Integer.parseInt(idStr);
						int lastId = Integer.parseInt(lastIdStr);
						
						LogUtils.e("print", "m3u8文件完整检测：id="+id+" lastId="+lastId);
						
						// Ids must rise by exactly one. For example, 7 then 8 passes, while 7 then
						// 7 or 7 then 9 returns -1.
						if(lastId!=(id+1)){
							
							if (!TextUtils.isEmpty(courseId) && !TextUtils.isEmpty(lessonId)) {
								if (isFromCacheDialog) {
									LogReportUtil.getInstance().sendLogToServer("vod-download", "文件下载完成后执行本地m3u8文件完整性检测、m3u8文件中的ts文件有重复", 
											courseId, lessonId,"当前下载的二级m3u8文件的下载路径为：twoM3U8Url="+twoM3U8Url,"Dl-Fail-"+"3","通过courseId、lessonId、twoM3U8Url定位出错的位置",LogReportUtil.ERROR,null,null,null,null,vodQuality);
								}else{
									LogReportUtil.getInstance().sendLogToServer("vod-offline-play", "文件下载完成后执行本地m3u8文件完整性检测、m3u8文件中的ts文件有重复", 
											courseId, lessonId,"当前下载的二级m3u8文件的下载路径为：twoM3U8Url="+twoM3U8Url,"other","通过courseId、lessonId、twoM3U8Url定位出错的位置",LogReportUtil.ERROR,null,null,null,null,vodQuality);
								}
								
								ToastUtil.getInstance().toastMsg("下载失败,系统内部错误");
							}

							LogUtils.e("print", "下载的ts文件重复");
							return -1;
						}
					}
				}
			}
			
			// Reaching this point means at least one segment passed every check, so the result is
			// always greater than zero.
			return nowTsName.size();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Unlike the other reports, this one is sent without checking that courseId and
			// lessonId are set.
			if (isFromCacheDialog) {
				LogReportUtil.getInstance().sendLogToServer("vod-download", "文件下载完成后执行完整性检测时m3u8文件不存在", 
						courseId, lessonId,"当前下载的二级m3u8文件的下载路径为：twoM3U8Url="+twoM3U8Url,"other","通过courseId、lessonId、twoM3U8Url定位出错的位置",LogReportUtil.ERROR,null,null,null,null,vodQuality);
			}else{
				LogReportUtil.getInstance().sendLogToServer("vod-offline-play", "文件播放时执行完整性检测时m3u8文件不存在", 
						courseId, lessonId,"当前下载的二级m3u8文件的下载路径为：twoM3U8Url="+twoM3U8Url,"DlPlayFail-"+"1","通过courseId、lessonId、twoM3U8Url定位出错的位置",LogReportUtil.ERROR,null,null,null,null,vodQuality);
			}
			LogUtils.e("print", "m3u8文件不存在");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return -1;
	}
	
	
}
