/*
 * Fetches a JSON patch list from the given URL and turns its entries under res_silent/ into
 * download jobs. Each kept entry gets a download URL built from cdnHost and the list's version,
 * plus its md5, its size and a local path inside an app external files subdirectory. The sizes of
 * kept entries add up in totalSize, which getTotalSize reads after parsing.
 */
package com.telderex.micro.patch;

import android.content.Context;

import com.google.gson.Gson;
import com.telderex.entity.PatchBean;
import com.telderex.entity.WyHarryPatchBean;
import com.telderex.micro.log.HttpClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * App desc: 哈利波特补丁加载器
 */
public class HarryPatchLoader extends AbstractPatchLoader {
    public final Gson gson = new Gson();
    // Patch CDN address
    public static String cdnHost = "https://g92.gph.netease.com";


    @Override
    public List<PatchBean> parsePatches(Context context, String url) {
        String fetchUrl = HttpClient.fetchUrl(url);
        WyHarryPatchBean wyHarryPatchBean = gson.fromJson(fetchUrl, WyHarryPatchBean.class);

        ArrayList<PatchBean> arrayList = new ArrayList<>();
        // totalSize is reset only when a file list exists; without one, the previous total stays
        // and an empty list is returned.
        if (wyHarryPatchBean.getFileList() != null) {
            this.totalSize = 0L;
            for (WyHarryPatchBean.FileListDTO fileListDTO : wyHarryPatchBean.getFileList()) {
                String file = fileListDTO.getFile();
                if (file.startsWith("res_silent/")) {
                    File externalFilesDir = context.getExternalFilesDir("Netease/harrypotter/Documents");
                    // Entries whose canonical path falls outside the target directory are skipped,
                    // such as res_silent/../../x.
                    if (!isWithinDir(externalFilesDir, new File(externalFilesDir, file))) {
                        continue;
                    }
                    this.totalSize += fileListDTO.getSize();
                    // For example, version 3 gives cdnHost + "/3/", and the file path is appended
                    // to that.
                    String format = String.format(cdnHost + "/%1$s/", wyHarryPatchBean.getVersion());

                    arrayList.add(new PatchBean(
                            format + file,
                            fileListDTO.getMd5(),
                            fileListDTO.getSize(),
                            externalFilesDir.getAbsolutePath() + File.separator + file
                    ));
                }
            }
        }
        return arrayList;
    }

    private static boolean isWithinDir(File dir, File target) {
        try {
            String base = dir.getCanonicalPath();
            String path = target.getCanonicalPath();
            // The trailing separator stops a sibling such as dir2 from matching dir; a resolution
            // failure counts as outside.
            return path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
