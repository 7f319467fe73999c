/*
 * Static helpers for file work: reading assets, writing text, creating, testing and deleting files
 * and folders, copying a content Uri into a cache file, formatting byte counts and saving bitmaps
 * to the camera folder. Each path-string overload of createFile, makeDirs, isFileExist,
 * isFolderExist and deleteFile handles null or blank input itself and then defers to its File
 * overload. uri2File runs getFileName, splitFileName, rename and copy in that order.
 * readFileFromAssets reads through ContextUtil, so ContextUtil.init must have run before it is
 * called.
 */
package com.lorleria.shop.lib.common.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.OpenableColumns
import android.widget.Toast

import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.DecimalFormat

import kotlin.math.log10
import kotlin.math.pow

object FileUtil {

    /**
     * 获取assets下的文件内容
     */
    @Throws(IOException::class)
    fun readFileFromAssets(context: Context, fileName: String): String {
        // The asset is opened through the context stored in ContextUtil. use closes the reader,
        // and with it the asset stream, after the whole text has been read.
        val input = ContextUtil.getContext().assets.open(fileName)
        return input.bufferedReader().use(BufferedReader::readText)
    }

    /**
     * write string to file
     *
     * @param append   is append, if true, write to the end of file, else clear
     * content of file and write into it
     * @return return false if path is blank or writing fails, true otherwise
     */
    fun writeFile(filePath: String?, content: String?, append: Boolean): Boolean {
        if (filePath.isNullOrBlank()) {
            return false
        }
        // Null or blank content returns true without touching the file, so an existing file is not
        // emptied even when append is false.
        if (content.isNullOrBlank()) {
            return true
        }

        // The writer is declared outside try so that finally can close it whether writing
        // succeeded or threw.
        var fileWriter: FileWriter? = null
        try {
            // Only the folders are made here; FileWriter creates the file, and empties an existing
            // one unless append is true.
            makeDirs(File(filePath).parentFile)
            fileWriter = FileWriter(filePath, append)
            fileWriter.write(content)
            fileWriter.flush()
            return true
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        } finally {
            // A failure on close is only printed; the true or false already chosen in try or catch
            // is still returned.
            if (fileWriter != null) {
                try {
                    fileWriter.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * 创建指定路径文件，如果文件已经存在则先删除原文件
     *
     * @param path
     * 文件路径
     *
     * @return 生成的文件
     */
    fun createFile(path: String?): File? {
        // A null or blank path gives null without touching the disk.
        return if (path.isNullOrBlank()) {
            null
        } else createFile(File(path))
    }

    /**
     * 创建指定文件，如果文件已经存在则删除
     */
    fun createFile(file: File): File? {
        val dir = file.parentFile
        // The parent folder must exist or be creatable. A bare name has a null parentFile, so
        // makeDirs returns false and null comes back.
        if (!makeDirs(dir)) {
            return null
        }
        // Only a non-empty file counts as existing here, so an existing empty file stays in place;
        // createNewFile then returns false and null is returned.
        if (isFileExist(file)) {
            deleteFile(file)
        }

        try {
            return if (file.createNewFile()) {
                file
            } else null
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * 根据文件路径获取所在目录的路径
     */
    private fun getFolderName(filePath: String): String {
        if (filePath.isBlank()) {
            return filePath
        }
        val filePosi = filePath.lastIndexOf(SEP)
        return if (filePosi == -1) filePath else filePath.substring(0, filePosi)
    }

    /**
     * make true, if folder already exists or successful to make a new folder
     */
    fun makeDirs(filePath: String?): Boolean {
        if (filePath.isNullOrBlank()) {
            return false
        }

        return makeDirs(File(filePath))
    }

    /**
     * make true, if folder already exists or successful to make a new folder
     */
    fun makeDirs(dir: File?): Boolean {
        if (dir == null) {
            return false
        }
        // An existing folder counts as success. Otherwise mkdirs creates it along with every
        // missing parent, and returns false if that fails.
        return if (isFolderExist(dir)) {
            true
        } else dir.mkdirs()

    }

    /**
     * 判断文件是否存在
     *
     * @param filePath
     * 文件绝对路径
     *
     * @return 文件存在且不为空返回true，否则返回false
     */
    fun isFileExist(filePath: String?): Boolean {
        if (filePath.isNullOrBlank()) {
            return false
        }
        return isFileExist(File(filePath))
    }

    /**
     * 判断文件是否存在
     *
     * @param file
     * 文件对象
     *
     * @return 如果文件存在且不为空返回true，否则返回false
     */
    fun isFileExist(file: File?): Boolean {
        // A zero-byte file counts as missing. So does a folder, because isFile must be true.
        return if (file == null) {
            false
        } else file.isFile && file.exists() && file.length() > 0
    }

    /**
     * 判断目录是否存在
     *
     * @param directoryPath
     * 目录绝对路径
     *
     * @return 目录存在返回true，目录不存在返回false
     */
    fun isFolderExist(directoryPath: String?): Boolean {
        if (directoryPath.isNullOrBlank()) {
            return false
        }
        return isFolderExist(File(directoryPath))
    }

    /**
     * 判断目录是否存在
     *
     * @param dir
     * 目录
     *
     * @return 目录存在返回true，目录不存在返回false
     */
    fun isFolderExist(dir: File?): Boolean {
        return if (dir == null) {
            false
        } else dir.isDirectory && dir.exists()
    }

    /**
     * 删除文件
     */
    fun deleteFile(path: String?): Boolean {
        // A null or blank path counts as already deleted and gives true, unlike the File overload,
        // which gives false for null.
        return if (path.isNullOrBlank()) {
            true
        } else deleteFile(File(path))
    }

    /**
     * 删除指定文件
     */
    fun deleteFile(file: File?): Boolean {
        if (file == null) {
            return false
        }
        // Having nothing to delete counts as success.
        if (!file.exists()) {
            return true
        }
        if (file.isFile) {
            //删文件
            return file.delete()
        }
        // Something that exists but is neither a file nor a folder gives false.
        if (!file.isDirectory) {
            return false
        }

        //遍历文件夹删除文件
        val files = file.listFiles()
        // Children are deleted first, files directly and subfolders by recursion. Their results
        // are not checked, so the final result comes only from deleting this folder, which fails
        // if any child is left. When listFiles returns null, the folder is left in place and true
        // is returned.
        if (files != null) {
            for (f in files) {
                if (f.isFile) {
                    f.delete()
                } else if (f.isDirectory) {
                    deleteFile(f)

                }
            }
            return file.delete()
        }
        return true
    }

    /**
     * 将uri转成file对象
     *
     * @param context
     * @param uri
     * 需要转换的uri
     * @return 返回转换的file对象，失败返回null
     */
    fun uri2File(context: Context, uri: Uri): File? {
        // The Uri's content is copied into a file in the default temporary folder, named after the
        // Uri's display name. That file is returned and is marked to be deleted when the JVM
        // exits.
        val fileName: String
        var input: InputStream?
        var dest: FileOutputStream? = null
        val fileArray: Array<String?>
        var cacheFile: File
        try {
            fileName = getFileName(context, uri)
            // "photo.jpg" splits into ["photo", ".jpg"], so the temp file gets a name like
            // photo_tmp plus random digits, ending in .jpg.
            fileArray = splitFileName(fileName)
            // createTempFile needs a prefix of at least three characters, so the name is padded;
            // the temp name is replaced by the display name below.
            cacheFile = File.createTempFile(fileArray[0] + "_tmp", fileArray[1])
            cacheFile = rename(cacheFile, fileName)
            cacheFile.deleteOnExit()

            input = null
            try {
                // If the provider can't open the Uri, input stays null. copy then writes nothing,
                // and an empty file is returned.
                input = context.contentResolver.openInputStream(uri)
            } catch (e: FileNotFoundException) {
                // Ignore do nothing
            }

        } catch (e: Exception) {
            // Any failure while finding the name or creating the file gives null.
            return null
        }

        try {
            try {
                // If the output can't be opened, dest stays null, nothing is copied, and the empty
                // file is still returned.
                dest = FileOutputStream(cacheFile)
            } catch (e: FileNotFoundException) {
                // Ignore do nothing
            }

            copy(input, dest)
            input?.close()
            dest?.close()
        } catch (e: Exception) {
            // The streams are closed on failure too; closing one already closed does nothing.
            runCatching { input?.close() }
            runCatching { dest?.close() }
            return null
        }

        return cacheFile
    }

    /**
     * 分割文件名
     *
     * @param fileName
     * 需要分割的文件名
     */
    private fun splitFileName(fileName: String): Array<String?> {
        // The last dot splits the name from the extension, and the dot stays with the extension.
        // For example, "a.b.txt" gives ["a.b", ".txt"], ".env" gives ["", ".env"], and a name with
        // no dot gives [name, ""].
        var name = fileName
        var extension: String?
        val i = fileName.lastIndexOf(".")
        if (i != -1) {
            name = fileName.substring(0, i)
            extension = fileName.substring(i)
        } else {
            extension = ""
        }

        return arrayOf(name, extension)
    }

    /**
     * 取得文件名
     */
    private fun getFileName(context: Context, uri: Uri): String {
        var result = ""
        // For a content Uri, the provider is asked for DISPLAY_NAME, and only the part after the
        // last separator is kept. Any other Uri uses the last segment of its path. A query that
        // returns null gives an empty name.
        if (uri.scheme == "content") {
            val cursor = context.contentResolver.query(uri, null, null, null, null) ?: return ""
            try {
                if (cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                    result = result.substring(result.lastIndexOf(File.separator) + 1)

                }
            } catch (e: Exception) {
                // An exception while reading the row is printed and leaves result as it was;
                // finally closes the cursor in every case.
                e.printStackTrace()
            } finally {
                cursor.close()
            }

        } else {
            var path = uri.path ?: return ""
            val cut = path.lastIndexOf(File.separator)
            if (cut != -1) {
                path = path.substring(cut + 1)
            }
            result = path
        }

        return result
    }

    /**
     * 重命名文件
     */
    private fun rename(file: File, fileName: String): File {
        val newFile = File(file.parent, fileName)
        // The new name must resolve directly inside the temp file's folder. If a name such as one
        // containing ".." points elsewhere, the temp file comes back unchanged under its temp
        // name.
        if (newFile.canonicalFile.parentFile != file.absoluteFile.parentFile?.canonicalFile) {
            return file
        }
        if (newFile != file) {
            // Any older file with the target name is deleted first so renameTo can take its place.
            // newFile is returned even when renameTo fails, and uri2File then creates that file
            // when it opens its output stream.
            if (newFile.exists()) {
                if (newFile.delete()) {
                    L.d(TAG, "Delete old $fileName file")
                }
            }

            if (file.renameTo(newFile)) {
                L.d(TAG, "Rename file to $fileName")
            }
        }

        return newFile
    }

    /**
     * 拷贝文件
     *
     * @param input
     * @param output
     */
    @Throws(IOException::class)
    private fun copy(input: InputStream?, output: OutputStream?) {
        // A null stream on either side makes the copy do nothing, with no error. The caller owns
        // both streams and closes them.
        if (input == null || output == null) {
            return
        }

        // Data is read in 4 KB chunks until read returns -1, and only the n bytes each read filled
        // are written.
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        var n = input.read(buffer)
        while (n != -1) {
            output.write(buffer, 0, n)
            n = input.read(buffer)
        }
    }

    /**
     * 将uri转化成filePath
     *
     * @param context
     * @param uri
     */
    fun uri2FilePath(context: Context, uri: Uri): String {
        val file = uri2File(context, uri)
        // An empty string is returned for any failure of uri2File.
        return file?.absolutePath ?: ""
    }

    /**
     * 将字节数格式化为可读的文件大小
     *
     * @return 文件大小字符串
     */
    fun getFileSize(size: Long): String {
        val fs: String
        // Zero and negative sizes both give "0B", written without a space.
        if (size <= 0) {
            fs = "0B"
        } else {
            val units = arrayOf("B", "KB", "MB", "GB", "TB")
            // digitGroups is the base-1024 exponent. For 1536 bytes, log10(1536)/log10(1024) ≈
            // 1.06, truncated to 1, so 1536/1024 = 1.5 prints "1.5 KB"; 1023 gives 0 and prints
            // "1,023 B". The pattern keeps at most one decimal and groups thousands.
            val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()
            val decimalFormat = DecimalFormat("#,##0.#")
            fs = decimalFormat.format(size / 1024.0.pow(digitGroups.toDouble())) + " " + units[digitGroups]
            return fs
        }

        return fs
    }

    /**
     * 保存位图到本地
     *
     * @param localPath
     * 本地路径
     */

    fun saveFile(bitmap: Bitmap?, localPath: String, context: Context) {
        try {
            // localPath is appended to SAVE_PIC_PATH with no separator, so it must start with one,
            // as in "/a.jpg", to land inside that folder.
            val file = File(SAVE_PIC_PATH)
            if (!file.exists()) {
                file.mkdirs()
            }
            val imgFile = File(file.toString() + localPath)
            val out = FileOutputStream(imgFile)
            if (bitmap != null) {
                out.use {
                    // The bitmap is written as JPEG at quality 30, and use closes the stream even
                    // if compress throws.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 30, out)
                    out.flush()
                }
            } else {
                // A null bitmap leaves no file behind; the exception is caught below and no toast
                // is shown.
                out.close()
                imgFile.delete()
                throw NullPointerException()
            }
            // 发送广播，通知刷新图库的显示
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val uri = Uri.fromFile(imgFile)
            intent.data = uri
            context.sendBroadcast(intent)
            Toast.makeText(context, "图片已保存", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            // Any failure is only printed: the caller gets no result and no toast.
            e.printStackTrace()
        }

    }

    /* 拍摄的相片保存地址 */
    private val SAVE_PIC_PATH = if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED, ignoreCase = true)) {
        // This is evaluated once, when FileUtil is first loaded, so a later change in storage
        // state does not move the folder.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath + "/Camera"
    } else {
        "/mnt/sdcard" //本地默认路径
    }

    private val TAG = "FileUtil"

    private val SEP = File.separator

    private val CHARSET_DEF = "utf-8"

    /**
     * Size of the buffer used by copy: 4096 bytes.
     */
    private val DEFAULT_BUFFER_SIZE = 1024 * 4

    private val DOT = "."
}
