/*
 * Decides which patch and shader files to download and installs the result once a download is
 * complete. parsePatches fetches a text mapping whose first lines carry the patch version and the
 * patch-list MD5 and whose later lines hold JSON metadata; the engine version it reads decides
 * which shader list and shader URLs are used. fetchPatchLists and fetchBigPatchIndex check each
 * downloaded list against its MD5, stage the lists under the app's internal micro folder, and fill
 * the shared smallPatches map. buildPatchList then compares the fetched entries with the lists
 * bundled as assets and returns download jobs. Small patches are grouped into big archives, which
 * savePatchFiles later splits up, and isAvailable promotes the staged lists once every listed file
 * is on disk or bundled unchanged.
 */
package com.telderex.micro.patch;

import android.content.Context;
import android.text.TextUtils;

import com.telderex.entity.PatchBean;
import com.telderex.entity.WyTxPatchBean;
import com.telderex.micro.device.AssetReader;
import com.telderex.micro.file.FileUtil;
import com.telderex.micro.log.HttpClient;
import com.telderex.micro.log.Logger2;
import com.telderex.micro.patch2.PatchException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds state across calls: smallPatches is replaced on every parsePatches call, filled by
 * fetchBigPatchIndex, completed by collectPatches, read by savePatchFiles and cleared by
 * isAvailable, so those calls must happen in that order.
 */
public class PatchLoader2 extends AbstractPatchLoader {
    // 小文件名 -> 所属大文件信息的映射
    public ConcurrentHashMap<String, WyTxPatchBean.SmallPatch> smallPatches;

    // 默认引擎版本，会被mapping中的@EngineVersionForCloud@覆盖
    public String engineVersion = "464647";

    // Patch CDN addresses: the lists come over http, the patch files over https
    public static String listHost = "http://patch-cdn.example";
    /**
     * listHost serves the mapping-relative list files and fileHost serves every download URL built
     * in collectPatches; both are static, so changing them affects every instance.
     */
    public static String fileHost = "https://patch-cdn.example";

    /**
     * Returns true only when all of these hold: every file in the staged lists exists under
     * LocalData/Patch or is bundled with the same MD5, all three staged files exist, and they have
     * been copied over. Any failure while parsing or checking gives false instead of an exception.
     */
    @Override
    public boolean isAvailable(Context context) {
        boolean isNeedUpdate = false;
        try {
            // The internal micro folder holds the lists staged by fetchPatchLists, and the
            // external LocalData/Patch folder is where they are promoted and where patch files are
            // stored.
            File mappingLocalFile = new File(context.getFilesDir(), "micro");
            File mappingBundleFile = context.getExternalFilesDir("LocalData/Patch");

            File destPList = new File(mappingLocalFile, "patchlist_android64_highastc.txt");
            File targetPList = new File(mappingBundleFile, "patchlist_android64_highastc.txt");
            File destSList = new File(mappingLocalFile, "shadercachelist_es3.txt");
            File targetSList = new File(mappingBundleFile, "shadercachelist_es3.txt");
            File destMD5 = new File(mappingLocalFile, "patchmd5_android64_highastc.txt");
            File targetMD5 = new File(mappingBundleFile, "patchmd5_android64_highastc.txt");
            PatchList fetchPatchList;
            try {
                // 远程cdn的patchlist
                String destListConn = FileUtil.readFile(destPList);
                String destSListConn = FileUtil.readFile(destSList);
                // 解析已下载的patchlist
                fetchPatchList = parsePatchLists(destListConn, destSListConn);
                // 本地patchlist文件
                String targetListStr = AssetReader.readAsset(context, "patchlist_android64_highastc.txt");
                String targetSListStr = AssetReader.readAsset(context, "shadercachelist_es3.txt");
                // 解析包内的patchlist
                PatchList targetPatchList = parsePatchLists(targetListStr, targetSListStr);
                // 获取文件夹LocalData/Patch所在的路径
                File advFile = context.getExternalFilesDir("LocalData/Patch");
                // A missing file is accepted only when the bundled list has an entry with the same
                // MD5. For example, fetched a.pak with MD5 X is fine if the assets list a.pak with
                // MD5 X, but it fails if they list MD5 Y or do not list it at all.
                if(fetchPatchList.patchFiles != null) {
                    for (Map.Entry<String, FileEntry> clItem : fetchPatchList.patchFiles.entrySet()) {
                        FileEntry clData = clItem.getValue();
                        // 构建本地文件
                        File clFile = new File(advFile, clData.fileName);
                        if (!clFile.exists()) {
                            // 文件不存在
                            if (targetPatchList.patchFiles == null) {
                                String detailed = "lastCheck pData == null mFileName: " + clData.fileName;
                                Logger2.logDebug("WyTxPatchImpl", detailed);
                                return false;
                            } else {
                                FileEntry target_pData = targetPatchList.patchFiles.get(clData.fileName);
                                if (target_pData == null || !TextUtils.equals(target_pData.md5, clData.md5)) {
                                    // 文件不存在，md5不一致
                                    String detailed = "lastCheck pData mFileName: " + clData.fileName;
                                    Logger2.logDebug("WyTxPatchImpl", detailed);
                                    return false;
                                }
                            }
                        }
                    }
                }
                // Shader files follow the same rule as patch files, checked against the bundled
                // shader list.
                if(fetchPatchList.shaderFiles != null) {
                    for (Map.Entry<String, FileEntry> clItem : fetchPatchList.shaderFiles.entrySet()) {
                        FileEntry clData = clItem.getValue();
                        // 构建本地文件
                        File clFile = new File(advFile, clData.fileName);
                        if (!clFile.exists()) {
                            // 文件不存在
                            if (targetPatchList.shaderFiles == null) {
                                String detailed = "lastCheck sData == null mFileName: " + clData.fileName;
                                Logger2.logDebug("WyTxPatchImpl", detailed);
                                return false;
                            } else {
                                FileEntry target_sData = targetPatchList.shaderFiles.get(clData.fileName);
                                if (target_sData == null || !TextUtils.equals(target_sData.md5, clData.md5)) {
                                    // 文件不存在，md5不一致
                                    String detailed = "lastCheck sData mFileName: " + clData.fileName;
                                    Logger2.logDebug("WyTxPatchImpl", detailed);
                                    return false;
                                }
                            }
                        }
                    }
                }
                // Set only after both loops finish without an early return, so reaching it means
                // every listed file is present or bundled unchanged.
                isNeedUpdate = true;
            } catch (Exception ex) {
                ex.printStackTrace();
                // A parse or read failure leaves isNeedUpdate false, so control falls through to
                // the final return false.
                isNeedUpdate =  false;
            }
            if(isNeedUpdate) {
                // All three staged files are required. Each one is deleted right after it is
                // copied, so a staged set is promoted only once.
                if (destPList.exists() && destSList.exists() && destMD5.exists()) {
                    FileUtil.copyFile(destPList, targetPList);
                    destPList.delete();

                    FileUtil.copyFile(destSList, targetSList);
                    destSList.delete();

                    FileUtil.copyFile(destMD5, targetMD5);
                    destMD5.delete();

                    //拷贝pkgversion
                    String dataDest = mappingBundleFile.getAbsolutePath();
                    // The bundled pkgversion asset is copied next to the promoted lists unless an
                    // identical copy is already there.
                    boolean needCopyDataDest = true;
                    InputStream pkgInputStream = null;
                    FileOutputStream fos = null;
                    try {
                        pkgInputStream = context.getAssets().open("pkgversion");
                        File dataDestFile = new File(dataDest);
                        if (!dataDestFile.exists()) {
                            dataDestFile.mkdirs();
                        }
                        String dataDestFileStr = dataDest + File.separator + "pkgversion";
                        File dataDestFileObj = new File(dataDestFileStr);
                        // The asset stream's available() is used as its length for the size check,
                        // and the content is also compared as text before the copy is skipped.
                        if (dataDestFileObj.exists()) {
                            //存在 并且文件大小及内容相同 不用删除重新拷贝
                            if(dataDestFileObj.length() == pkgInputStream.available()
                                    && TextUtils.equals(FileUtil.readFile(dataDestFileObj), AssetReader.readAsset(context, "pkgversion"))){
                                needCopyDataDest = false;
                            } else {
                                dataDestFileObj.delete();
                            }
                        }
                        if(needCopyDataDest){
                            fos = new FileOutputStream(dataDestFileObj);
                            int len;
                            // A 1 MiB buffer copies the asset in a few reads. Each read writes
                            // only len bytes, so the last partial chunk is not padded.
                            byte[] buf = new byte[1 * 1024 * 1024];
                            while ((len = pkgInputStream.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        AssetReader.closeQuietly(pkgInputStream);
                        AssetReader.closeQuietly(fos);
                    }

                    // 清理缓存
                    String cacheDest = context.getExternalFilesDir("Micro/Temp").getAbsolutePath();
                    if (!TextUtils.isEmpty(cacheDest)) {
                        FileUtil.deleteRecursively(new File(cacheDest));
                    }
                    if (smallPatches != null) {
                        // The save paths and MD5s held here belong to the version just installed,
                        // so they are dropped to keep a later savePatchFiles from using them.
                        smallPatches.clear();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Throwable thr) {
            // Rethrows any Throwable unchanged; the inner catch has already turned ordinary list
            // errors into false.
            throw sneakyThrow(thr);
        }
        // Reached only when the check above failed.
        return false;
    }

    /**
     * 保存小文件
     * @param savePath 大文件路径
     * @param smallPatchNameList 小文件名称列表
     * @return 是否成功
     */
    public boolean savePatchFiles(String savePath, List<String> smallPatchNameList) {
        // 步骤1：输入参数校验
        if (TextUtils.isEmpty(savePath) || smallPatchNameList == null) {
            Logger2.logDebug("WyTxPatchImpl", "savePath == null || smallPatchNameList == null");
            //如果不能构建信息 返回失败
            return false;
        }
        // 步骤2：初始化流和MD5工具（资源管理）
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // One MD5 digest is reused for every small file; the reset at the top of each loop
            // keeps the previous file's bytes out of the next hash.
            MessageDigest stringBuilder = MessageDigest.getInstance("MD5");
            File bigPatchFile = new File(savePath);
            // The big archive is read in one forward pass. The list order must match the byte
            // layout of the archive, because each small file is taken as the next smallPatchSize
            // bytes.
            fis = new FileInputStream(bigPatchFile);

            // 步骤3：遍历小文件名称列表，逐个处理
            for (int index = 0; index < smallPatchNameList.size(); index++) {
                stringBuilder.reset();
                // 步骤3.1：获取当前小文件名称
                String smallPatchName = smallPatchNameList.get(index);
                Logger2.logDebug("WyTxPatchImpl", "smallPatchName：" + smallPatchName);
                // 步骤3.2：根据名称获取小补丁信息（缺失则失败）
                WyTxPatchBean.SmallPatch SmallPatch =  smallPatches.get(smallPatchName);
                // 处理异常：小补丁信息获取失败
                if (SmallPatch == null) {
                    // Any name not registered by fetchBigPatchIndex stops the whole split and
                    // returns false.
                    Logger2.logDebug("WyTxPatchImpl", "SmallPatch details acquisition failed");
                    return false;
                }
                Logger2.logDebug("WyTxPatchImpl", "smallPatchSavePath: " + SmallPatch.smallPatchSavePath);
                // 步骤3.3：校验小文件是否已存在（避免重复处理）
                File smallPatchDecompressFile= new File(SmallPatch.smallPatchSavePath);
                // A file already on disk with the expected size and MD5 is kept. Its bytes must
                // still be skipped to stay aligned: with sizes 100 and 200, skipping the first
                // leaves the stream at offset 100, where the second file's 200 bytes begin.
                if (smallPatchDecompressFile.exists() && smallPatchDecompressFile.length() == SmallPatch.smallPatchSize
                        && TextUtils.equals(FileUtil.calcFileMd5(smallPatchDecompressFile), SmallPatch.smallPatchMd5)) {
                    // 小文件已存在，跳过后续处理，继续下一个循环
                    Logger2.logDebug("WyTxPatchImpl", "small文件已存在：" + SmallPatch.bigPatchName + "----" + SmallPatch.smallPatchName);
                    fis.skip(SmallPatch.smallPatchSize);
                    continue;
                }
                // 步骤3.4：创建父目录（确保文件路径可用）
                File parentFile = smallPatchDecompressFile.getParentFile();
                if (parentFile != null && !parentFile.exists()) {
                    parentFile.mkdirs();
                }
                // The output file is opened before the MD5 check, so an existing file at this path
                // is truncated even when the check then fails.
                fos = new FileOutputStream(smallPatchDecompressFile);
                // 步骤3.5：读取小文件数据并校验MD5
                byte[] bytes = new byte[SmallPatch.smallPatchSize];
                // Reads the small file's bytes into a buffer sized exactly to the expected length.
                fis.read(bytes);
                stringBuilder.update(bytes);
                // Hex of the digest, compared as-is with the MD5 taken from the patch list.
                String actualMd5 = FileUtil.bytesToHex(stringBuilder.digest());// 计算实际MD5
                // 步骤3.6：MD5匹配则保存小文件，否则失败
                if (TextUtils.equals(actualMd5, SmallPatch.smallPatchMd5)) {
                    Logger2.logDebug("WyTxPatchImpl", "small文件MD5一致：" + SmallPatch.bigPatchName + "----" + SmallPatch.smallPatchName);
                    // Writes only after the MD5 matches; the stream is closed here because a new
                    // one is opened for the next file.
                    fos.write(bytes);
                    fos.flush();
                    FileUtil.closeStream(fos);
                } else {
                    // MD5不匹配，记录日志并失败
                    Logger2.logDebug("WyTxPatchImpl", "small文件MD5异常：" + SmallPatch.bigPatchName + "----" + SmallPatch.smallPatchName + " 实际MD5：" + actualMd5 + " 期望MD5：" + SmallPatch.smallPatchMd5);
                    // One bad MD5 stops the split; files written earlier in the loop stay on disk.
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logError("WyTxPatchImpl", e.getMessage());
            // An I/O or lookup error anywhere in the split is logged and reported as false.
            return false;
        } finally {
            // The finally block closes both streams on every path, including the early returns
            // inside the loop.
            FileUtil.closeStream(fis);
            FileUtil.closeStream(fos);
        }
        return true;
    }

    /**
     * Both list URLs sit under the version folder on listHost. For version V and engine E the
     * shader list is V/shadercachelist_es3_E.txt, so engineVersion must already be updated from
     * the mapping.
     */
    public final PatchList fetchPatchLists(final Context context, final String version, final String patchListMd5, final String shaderListMd5, final String mapping) throws PatchException, JSONException {
        String patchListStr;
        String shaderListStr;
        String patchListURL = String.format(listHost + "/%s/patchlist_android64_highastc.txt", version);
        String shaderListURL = String.format(listHost + "/%s/shadercachelist_es3_%s.txt", version, engineVersion);

        patchListStr = HttpClient.fetchUrl(patchListURL);
        shaderListStr = HttpClient.fetchUrl(shaderListURL);

        // Verification comes before any write, so a list that fails its MD5 never reaches the
        // staging folder.
        verifyMd5(patchListStr, patchListMd5);
        verifyMd5(shaderListStr, shaderListMd5);

        File mappingLocalFile = new File(context.getFilesDir(), "micro");
        if(!mappingLocalFile.exists()) {
            mappingLocalFile.mkdirs();
        }
        // 覆盖写新的文件
        File destPList = new File(mappingLocalFile, "patchlist_android64_highastc.txt");
        File destSList = new File(mappingLocalFile, "shadercachelist_es3.txt");
        File destMD5 = new File(mappingLocalFile, "patchmd5_android64_highastc.txt");


        // Existing staged files are overwritten. The raw mapping text is stored as the MD5 file,
        // which isAvailable requires as the third staged file.
        FileUtil.writeFile(destPList, patchListStr);
        FileUtil.writeFile(destSList,shaderListStr);
        FileUtil.writeFile(destMD5, mapping);

        // The returned lists are parsed from the verified strings, not re-read from disk.
        return parsePatchLists(patchListStr, shaderListStr);
    }

    @Override
    public List<PatchBean> parsePatches(Context context, String mapping) {
        try {
            // A fresh map per call; fetchBigPatchIndex must fill it before buildPatchList reads
            // it.
            smallPatches = new ConcurrentHashMap<>();
            String mappingRaw = HttpClient.fetchUrl(mapping);
            if (TextUtils.isEmpty(mappingRaw))
                throw new PatchException("https Failed to obtain patch data");
            String[] mappingSplit = mappingRaw.split("\n");
            String version = mappingSplit[0].trim();
            String patchListMd5 = mappingSplit[1].trim();
            Logger2.logDebug("WyTxPatchImpl", "patchVersion: " + version);
            StringBuilder mappingSb = new StringBuilder();
            // Joins lines from index 5 up to the second-to-last line as JSON. With 8 lines, only
            // indices 5 and 6 are used and the last line is dropped.
            for (int i = 5; i < mappingSplit.length - 1; i++) {
                mappingSb.append(mappingSplit[i])
                         .append("\n");
            }
            String mappingStr = mappingSb.toString();
            // 热更patch列表
            JSONObject mappingMetadata = new JSONObject(mappingStr).getJSONObject("@metadata@");
            // 获取引擎版本号
            engineVersion = mappingMetadata.optString("@EngineVersionForCloud@", engineVersion);
            // 获取shaderlist的md5值
            JSONObject shaderListMd5Json = mappingMetadata.getJSONObject("@shadercachelistmd5@");
            // The shader MD5 is looked up under a key built from the engine version just read, so
            // it matches the URL that fetchPatchLists builds.
            String shaderListMd5Key = String.format("shadercachelist_es3_%s.txt", engineVersion);
            String shaderListMd5 = shaderListMd5Json.optString(shaderListMd5Key);
            String bigPatchMd5 = mappingMetadata.optString("@bigpatchmd5@");
            // 拉取patch各种记录及大文件功能
            PatchList targetPList = fetchPatchLists(context, version, patchListMd5, shaderListMd5, mappingRaw);
            // Must run before buildPatchList, because it registers every small patch in
            // smallPatches.
            BigPatchIndex fetchBigPatchMap = fetchBigPatchIndex(version, bigPatchMd5);

            // The bundled asset lists act as the baseline; files that are bundled unchanged are
            // never queued for download.
            String targetListStr = AssetReader.readAsset(context, "patchlist_android64_highastc.txt");
            String targetSListStr = AssetReader.readAsset(context, "shadercachelist_es3.txt");
            PatchList localPatchList = parsePatchLists(targetListStr, targetSListStr);

            return buildPatchList(context, version, targetPList, localPatchList, fetchBigPatchMap);
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger2.logDebug("WyTxPatchImpl", ex.toString());
        }
        return null;
    }

    /**
     * Resets the inherited totalSize and fills it again while building the list. Patch entries are
     * collected before shader entries into one list.
     */
    public final List<PatchBean> buildPatchList(Context context, String patchVersion,
                                           PatchList fetchPatchList, PatchList localPatchList,
                                           BigPatchIndex fetchBigPatchMap) throws UnsupportedEncodingException {
        totalSize = 0;
        long pts = System.currentTimeMillis();
        List<PatchBean> infoList = new ArrayList<>();
        File advFile = context.getExternalFilesDir("LocalData/Patch");
        File cacheFile = context.getExternalFilesDir("Micro/Temp");
        // Shared by both passes, so a big archive is queued at most once per build.
        HashSet<String> bigPatchSet = new HashSet<>();
        // Patch files use the patch-list version and ignore list; the shader pass uses the
        // shader-list values.
        collectPatches(cacheFile.getAbsolutePath(), advFile.getAbsolutePath(), true, fetchPatchList.patchFiles, patchVersion, fetchPatchList.patchVersion, fetchPatchList.patchIgnoreList, localPatchList, fetchBigPatchMap, bigPatchSet, infoList);
        long pds = System.currentTimeMillis();
        String detailed = "pdata take up time: " + (pds - pts) + "ms";
        Logger2.logDebug("WyTxPatchImpl", detailed);
        collectPatches(cacheFile.getAbsolutePath(), advFile.getAbsolutePath(), false, fetchPatchList.shaderFiles, patchVersion, fetchPatchList.shaderVersion, fetchPatchList.shaderIgnoreList, localPatchList, fetchBigPatchMap, bigPatchSet, infoList);
        long sds = System.currentTimeMillis();
        detailed = "sdata take up time: " + (sds - pds) + "ms";
        Logger2.logDebug("WyTxPatchImpl", detailed);
        return infoList;
    }

    /**
     * pType true means patch entries: only these can be small patches served from a big archive.
     * Shader entries always take the direct-download branch.
     */
    public final void collectPatches(String cacheFile, String advFile, boolean pType, Map<String, FileEntry> dataList, String curVersion, String version, Set<String> ignoreList, PatchList localPatchList, BigPatchIndex bigPatchMap, HashSet<String> bigPatchSet, List<PatchBean> infoList) throws UnsupportedEncodingException {
        if(dataList != null) {
            for (Map.Entry<String, FileEntry> clItem : dataList.entrySet()) {
                FileEntry clData = clItem.getValue();
                PatchBean clInfo;
                long fileSize = clData.size;

                WyTxPatchBean.SmallPatch smallPatch = null;
                if (pType) {
                    // 补丁
                    smallPatch = smallPatches.get(clData.fileName);
                }
                // Direct download: the file goes straight into the patch folder.
                if (smallPatch == null) {
                    // 着色器或其他
                    // 构建本地文件
                    String clFileName = advFile + File.separator + clData.fileName;
                    // Entry names are joined to a folder path, so any name that resolves outside
                    // that folder is skipped.
                    if (!isInsideDir(advFile, clFileName)) {
                        Logger2.logDebug("WyTxPatchImpl", "invalid patch file name: " + clData.fileName);
                        continue;
                    }
                    String patchTRLURL;
                    // The remote folder is curVersion for names in the ignore list and the list's
                    // own mapping version otherwise. For example, a name in the ignore list is
                    // fetched from the current patch version's folder.
                    String clMap = ignoreList.contains(clData.fileName) ? curVersion : version;//针对patchlist内的ignoreList判断
                    // URLEncoder turns spaces into + and slashes into %2F; the slashes are
                    // restored so subfolders stay part of the URL path, as in a b/c.pak becoming
                    // a+b/c.pak.
                    String clName = URLEncoder.encode(clData.fileName, "UTF-8").replace("%2F", "/"); // 路径编码
                    if (pType) {
                        // Patch URLs include the entry's section, while shader URLs use the engine
                        // version folder instead.
                        patchTRLURL = String.format(fileHost + "/%s/%s", clMap, clData.section + File.separator + clName);
                    } else {
                        patchTRLURL = String.format(fileHost + "/%s/%s", clMap, engineVersion + File.separator + clName);
                    }

                    // The job carries the expected MD5 and size from the fetched list, and false
                    // marks it as a plain file rather than an archive.
                    clInfo = new WyTxPatchBean(patchTRLURL, clData.md5, fileSize, clFileName, false, null);

                    Map<String, FileEntry> localPatchFiles;
                    if (pType) {
                        localPatchFiles = localPatchList.patchFiles;
                    } else {
                        localPatchFiles = localPatchList.shaderFiles;
                    }
                    /*
                     * 校验文件是否需要下载
                     *
                     * MD5、文件大小一样，不需要下载，否则需要
                     * */
                    if (localPatchFiles != null) {
                        // Skipped only when the bundled entry matches on both MD5 and size; it is
                        // then not counted in totalSize.
                        FileEntry local_pData = localPatchFiles.get(clData.fileName);
                        if (local_pData != null) {
                            if (TextUtils.equals(clData.md5, local_pData.md5) && clData.size == local_pData.size) {
                                continue;
                            }
                        }
                    }
                    infoList.add(clInfo);
                }else {
                    String smallPatchSavePath;
                    // 修改smallPatchMd5以及smallPatchSize
                    smallPatch.smallPatchMd5 = clData.md5;
                    // The fetched list's MD5, size and save path are recorded on the shared entry
                    // even when the archive is already queued; savePatchFiles depends on these
                    // values.
                    smallPatch.smallPatchSize = clData.size;
                    smallPatchSavePath = advFile + File.separator + clData.fileName;
                    if (!isInsideDir(advFile, smallPatchSavePath)) {
                        Logger2.logDebug("WyTxPatchImpl", "invalid small patch file name: " + clData.fileName);
                        continue;
                    }
                    smallPatch.smallPatchSavePath = smallPatchSavePath;
                    String bigPatchName = smallPatch.bigPatchName;
                    // The key section/name matches the keys that fetchBigPatchIndex uses for its
                    // files map.
                    String fileKeyMap = smallPatch.bigSection + File.separator + bigPatchName;
                    FileEntry bigPatchFileEntry = bigPatchMap.files.get(fileKeyMap);
                    // A missing archive entry or one already queued leads to the continue below,
                    // so the archive's size is added to totalSize only once.
                    if (bigPatchFileEntry != null && !bigPatchSet.contains(fileKeyMap)) {
                        String bigPatchVersionStr;
                        // The archive folder is big_ plus curVersion for ignored archives,
                        // otherwise big_ plus the big list's mapping version.
                        if (bigPatchMap.ignoreList.contains(fileKeyMap)) {
                            bigPatchVersionStr = "big_" + curVersion;
                        }else {
                            bigPatchVersionStr = "big_" + bigPatchMap.mappingVersion;
                        }
                        // Archives are saved under the temp cache in a version folder, which
                        // isAvailable deletes after promotion.
                        String bigPatchSavePath = cacheFile + File.separator + bigPatchVersionStr + File.separator + fileKeyMap;
                        if (!isInsideDir(cacheFile, bigPatchSavePath)) {
                            Logger2.logDebug("WyTxPatchImpl", "invalid big patch file name: " + fileKeyMap);
                            continue;
                        }
                        // Only the archive name is encoded here, and its section is joined
                        // unencoded.
                        String bigPatchNameStr = URLEncoder.encode(bigPatchName, "UTF-8");
                        String bigPatchUrl = String.format(fileHost + "/%s/%s", bigPatchVersionStr, bigPatchFileEntry.section + File.separator + bigPatchNameStr);
                        fileSize = bigPatchFileEntry.size;
                        // The archive has no MD5 of its own (an empty string); its contents are
                        // checked per small file in savePatchFiles.
                        WyTxPatchBean bigClInfo = new WyTxPatchBean(bigPatchUrl, "", fileSize, bigPatchSavePath, true, bigPatchFileEntry.smallPatchNames);
                        Map<String, FileEntry> localPatchFiles = localPatchList.patchFiles;
                        if (localPatchFiles != null) {
                            FileEntry local_pData = localPatchFiles.get(clData.fileName);
                            if (local_pData != null) {
                                // When the small file is bundled unchanged, the archive is skipped
                                // without being added to bigPatchSet. A later small patch from the
                                // same archive can therefore still queue it.
                                if (TextUtils.equals(clData.md5, local_pData.md5) && clData.size == local_pData.size) {
                                    continue;
                                }
                            }
                        }
                        infoList.add(bigClInfo);
                        bigPatchSet.add(fileKeyMap);
                    }else {
                        continue;
                    }
                }
                // Adds the plain file's size, or the archive's size when an archive was queued.
                totalSize += fileSize;
            }
        }
    }

    /**
     * Fetches the big-archive list for the given version, checks its MD5 and records which archive
     * holds each small file.
     */
    public final BigPatchIndex fetchBigPatchIndex(String patchVersion, String bigPatchMd5) throws  PatchException, JSONException {
        String bigPatchURL = String.format(listHost + "/big_%s/bigpatchlist_android64_highastc.txt", patchVersion);
        BigPatchIndex bigPatchIndex = new BigPatchIndex();
        String bigPatchStr = HttpClient.fetchUrl(bigPatchURL);
        verifyMd5(bigPatchStr, bigPatchMd5);
        JSONObject bigPatchRoot = new JSONObject(bigPatchStr);
        // The file_sections array is required, and each named section must exist as an object.
        JSONArray sections = bigPatchRoot.optJSONArray("file_sections");
        if (sections == null) {
            throw new JSONException("big file_sections is non-existent");
        }
        HashMap<String, FileEntry> bigPatchFiles = new HashMap<>();
        for (int i = 0; i < sections.length(); i++) {
            String section = sections.optString(i);
            Logger2.logDebug("WyTxPatchImpl", "section: " + section);
            JSONObject secJSON = bigPatchRoot.optJSONObject(section);
            if (secJSON == null) {
                throw new JSONException("big section: " + section + " is non-existent");
            }
            Iterator<String> names = secJSON.keys();
            while (names.hasNext()) {
                String bigPatchName = names.next();
                // Each archive maps to an array: index 0 is its size and index 1 is the array of
                // small file names it contains.
                JSONArray patchInfo = secJSON.getJSONArray(bigPatchName);
                int size = patchInfo.getInt(0);
                JSONArray smallPatchInfo = patchInfo.getJSONArray(1);

                if (smallPatchInfo == null) {
                    throw new JSONException("smallPatchNameList is non-existent");
                }
                List<String> smallPatchNames = new ArrayList<>();
                for (int j = 0; j < smallPatchInfo.length(); j++) {
                    String smallPatchName = smallPatchInfo.getString(j);
                    smallPatchNames.add(smallPatchName);
                    // 记录小文件所属的大文件及分区
                    WyTxPatchBean.SmallPatch smallPatch = new WyTxPatchBean.SmallPatch();
                    smallPatch.bigSection = section;
                    smallPatch.bigPatchName = bigPatchName;
                    smallPatch.smallPatchName = smallPatchName;
                    // A small name listed under several archives keeps the last one parsed.
                    smallPatches.put(smallPatchName, smallPatch);
                }

                String fileKey = section + File.separator + bigPatchName;

                FileEntry fileEntry = new FileEntry();
                fileEntry.fileName = bigPatchName;
                fileEntry.size = size;
                // The empty MD5 carries through to the download job built in collectPatches.
                fileEntry.md5 = "";
                fileEntry.section = section;
                fileEntry.smallPatchNames = smallPatchNames;
                bigPatchFiles.put(fileKey, fileEntry);
            }
        }
        // mapping_version is required here (getString throws when it is absent), unlike in
        // parsePatchLists; the ignore list is optional.
        String mapping = bigPatchRoot.getString("mapping_version");// 映射版本
        JSONArray ignoreList = bigPatchRoot.optJSONArray("mapping_ignorelist");
        HashSet<String> bigPatchIgnoreList = new HashSet<>();
        if (ignoreList != null) {
            for (int i = 0; i < ignoreList.length(); i++) {
                bigPatchIgnoreList.add(ignoreList.getString(i));
            }
        }

        bigPatchIndex.files = bigPatchFiles;
        bigPatchIndex.mappingVersion = mapping;
        bigPatchIndex.ignoreList = bigPatchIgnoreList;

        return bigPatchIndex;
    }

    /**
     * Archive entries keyed by section/name, with the version folder and ignore list used to build
     * archive URLs.
     */
    public static class BigPatchIndex
    {
        public Map<String, FileEntry> files;
        public String mappingVersion;
        public Set<String> ignoreList;
    }

    /**
     * Parses either list independently. An empty string leaves that half of the result null, which
     * callers check before iterating.
     */
    public final PatchList parsePatchLists(String patchListStr, String shaderListStr) throws JSONException {
        PatchList patchList = new PatchList();
        if(!TextUtils.isEmpty(patchListStr)) {
            JSONObject root = new JSONObject(patchListStr);
            JSONArray sections = root.optJSONArray("file_sections");
            // The patch list needs file_sections, and every section named there must exist as an
            // object.
            if (sections == null) {
                throw new JSONException("file_sections is non-existent");
            }
            HashMap<String, FileEntry> fileEntryHashMap = new HashMap<>();
            for (int i = 0; i < sections.length(); i++) {
                String section = sections.optString(i);
                JSONObject secJSON = root.optJSONObject(section);
                if (secJSON == null) {
                    throw new JSONException("section: " + section + " is non-existent");
                }
                Iterator<String> names = secJSON.keys();
                while (names.hasNext()) {
                    String fileName = names.next();
                    // Each patch entry is an array of MD5 and then size, which is the reverse of
                    // the big-archive format.
                    JSONArray patchInfo = secJSON.getJSONArray(fileName);
                    String md5 = patchInfo.getString(0);//md5
                    int size = patchInfo.getInt(1);//大小

                    FileEntry fileEntry = new FileEntry();
                    fileEntry.fileName = fileName;
                    fileEntry.md5 = md5;
                    fileEntry.size = size;
                    fileEntry.section = section;
                    // Keyed by file name only, so a name repeated in a later section replaces the
                    // earlier entry.
                    fileEntryHashMap.put(fileName, fileEntry);
                }
            }
            // A missing mapping_version becomes an empty string rather than an error.
            String mapping = root.optString("mapping_version");// 映射版本
            JSONArray ignoreList = root.optJSONArray("mapping_ignorelist");
            HashSet<String> patchIgnoreList = new HashSet<>();
            if (ignoreList != null) {
                for (int i = 0; i < ignoreList.length(); i++) {
                    patchIgnoreList.add(ignoreList.getString(i));
                }
            }
            patchList.patchFiles = fileEntryHashMap;
            patchList.patchVersion = mapping;
            patchList.patchIgnoreList = patchIgnoreList;
        }

        if(!TextUtils.isEmpty(shaderListStr)) {
            JSONObject fileList = new JSONObject(shaderListStr);

            // Shader lists are flat: file_list maps each name directly to MD5 and size, with no
            // sections.
            JSONObject secJSON = fileList.optJSONObject("file_list");
            if (secJSON == null) {
                throw new JSONException("file_list is non-existent");
            }
            HashMap<String, FileEntry> fileEntryHashMap = new HashMap<>();
            Iterator<String> names = secJSON.keys();
            while (names.hasNext()) {
                String section = names.next();
                JSONArray patchInfo = secJSON.getJSONArray(section);
                String md5 = patchInfo.getString(0);//md5
                int size = patchInfo.getInt(1);//大小
                FileEntry fileEntry = new FileEntry();
                fileEntry.fileName = section;
                fileEntry.md5 = md5;
                fileEntry.size = size;
                fileEntryHashMap.put(section, fileEntry);
            }
            String mapping = fileList.optString("mapping_version");
            JSONArray ignoreList = fileList.optJSONArray("mapping_ignorelist");
            HashSet<String> shaderList = new HashSet<>();
            if (ignoreList != null) {
                for (int i = 0; i < ignoreList.length(); i++) {
                    shaderList.add(ignoreList.getString(i));
                }
            }
            // Shader entries have no section, which is why their URLs use the engine version
            // folder.
            patchList.shaderFiles = fileEntryHashMap;
            patchList.shaderVersion = mapping;
            patchList.shaderIgnoreList = shaderList;
        }

        return patchList;
    }

    /**
     * Either half stays null when its source string was empty.
     */
    public static class PatchList
    {
        public Map<String, FileEntry> patchFiles;
        public String patchVersion;
        public Set<String> patchIgnoreList;
        public Map<String, FileEntry> shaderFiles;
        public String shaderVersion;
        public Set<String> shaderIgnoreList;
    }


    /**
     * Hashes the string's bytes in the platform's default charset, then compares the lowercase hex
     * with the expected value, so the expected MD5 must be lowercase.
     */
    public final void verifyMd5(final String input, final String except) throws PatchException {
        String mappingMD5 = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md5 = digest.digest(input.getBytes());
            mappingMD5 = FileUtil.bytesToHex(md5).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // A failed digest leaves mappingMD5 null, which also fails unless the expected value is
        // null.
        if (!TextUtils.equals(mappingMD5, except))
            throw new PatchException("MD5 of file does not match,Expected MD5: " + except);
    }

    // 判断路径是否位于指定目录之内
    private static boolean isInsideDir(String baseDir, String path) {
        // Canonical paths resolve .. and symbolic links before the comparison. Adding the
        // separator rejects the base folder itself and siblings that only share its prefix, such
        // as /a/bc against /a/b. An IOException counts as outside.
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    // 将受检异常原样抛出，不需在方法签名中声明
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of type erasure the cast has no effect at runtime, so the original exception is
        // thrown unwrapped; the return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }

    /**
     * One parsed list entry. section is null for shader entries, and smallPatchNames is set only
     * for big archives.
     */
    public static class FileEntry
    {
        public String fileName;
        public String md5;
        public int size;
        public String section;
        public List<String> smallPatchNames;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            // Equality and hashCode use only fileName, so two entries with different MD5s or sizes
            // count as equal.
            if (obj == null || FileEntry.class != obj.getClass()) return false;
            FileEntry compObj = (FileEntry) obj;
            return fileName.equals(compObj.fileName);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[] { fileName });
        }
    }

}
