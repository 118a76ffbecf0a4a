/*
 * Loads stock and index master lists into memory for the widget from semicolon-delimited text
 * files. Each load method opens a file from the app's external files directory, falls back to an
 * app asset when that fails, and hands a reader to setItemInfo, which parses the lines, closes the
 * reader, sorts the items and returns them to be appended to one of the public lists. The lists
 * live on the instance and nothing here clears them, so each call adds more items. An error inside
 * a load method is printed and ends that method, and the lists keep whatever was added before the
 * failure.
 */
package com.ixlevia.trade.widget.view.data

import android.content.Context

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader

/**
 * Holds the Context used to reach both the external files directory and the assets; the six lists
 * start empty and are filled only by the three load methods.
 */
class WidgetItemMaster(val context: Context) {

    companion object {
        const val FOLDER_SYSTEM: String = ""
        const val FOLDER_MSGTBL: String = ""
        const val FOLDER_MASTER: String = ""
        const val FILE_EXTENSION: String = ""
        const val KOSPI_STOCK: String = ""
        const val KOSDAQ_STOCK: String = ""
        const val NASDAQ_STOCK: String = ""
        const val NYS_STOCK: String = ""
        const val AMEX_STOCK: String = ""
        const val TSE_STOCK: String = ""
        const val HKS_STOCK: String = ""
        const val SHS_STOCK: String = ""
        const val SZS_STOCK: String = ""
        const val XET_STOCK: String = ""
        const val SGS_STOCK: String = ""
        const val TSX_STOCK: String = ""
        const val OVERSEA_JISU: String = ""
        const val KOSPI_UPJONG_DATA: String = ""
        const val KOSDAQ_UPJONG_DATA: String = ""
        const val JISU_JONGHAP: String = ""
        const val HSX_STOCK: String = ""
        const val LSE_STOCK: String = ""
        const val HNX_STOCK: String = ""
        const val IDX_STOCK: String = ""
    }

    /**
     * Filled from two files by loadMemoryFromMasterKorStockFile. Each file is sorted on its own
     * before being appended, so the list is sorted within each file's segment but not across the
     * whole list.
     */
    val korStockCodeList: MutableList<WidgetStockItem> = ArrayList()

    /**
     * Filled from fourteen files by loadMemoryFromMasterGlobalStockFile, each sorted separately
     * and appended in call order.
     */
    val globalStockCodeList: MutableList<WidgetStockItem> = ArrayList()

    /**
     * Filled by the first file read in loadMemoryFromMasterIndexFile.
     */
    val kospiUpJongList: MutableList<WidgetStockItem> = ArrayList()

    /**
     * Filled by the second file read in loadMemoryFromMasterIndexFile, so it stays empty if the
     * first file could not be opened.
     */
    val kosdaqUpJongList: MutableList<WidgetStockItem> = ArrayList()

    /**
     * Filled by the third file read in loadMemoryFromMasterIndexFile.
     */
    val jisuJongHapList: MutableList<WidgetStockItem> = ArrayList()

    /**
     * Filled by the fourth and last file read in loadMemoryFromMasterIndexFile.
     */
    val overseasIndexList: MutableList<WidgetStockItem> = ArrayList()

    /**
     * Reads two files in order into korStockCodeList. If the first file opens from neither source,
     * the method returns before the second, and the list gains nothing from this call.
     */
    fun loadMemoryFromMasterKorStockFile() {
        try {
            // The external-files copy is tried first, so when it exists it is used instead of the
            // asset; null means it could not be opened there.
            var inputStream = getInputStreamFromSdCard(WidgetStockItem.decryptString(""), "")
            if (inputStream == null) {
                // When the asset cannot be opened either, the Elvis return leaves the whole method
                // quietly, skipping every later file without throwing.
                inputStream = getInputStreamFromAsset(WidgetStockItem.decryptString("")) ?: return
            }
            // setItemInfo closes the reader and with it this stream, so no close is needed here; 6
            // is the number of fields scanned per line, and the last argument is stored as the
            // market on every item.
            korStockCodeList.addAll(
                setItemInfo(
                    BufferedReader(
                        InputStreamReader(inputStream, WidgetStockItem.decryptString(""))
                    ),
                    6,
                    WidgetStockItem.decryptString("")
                )
            )

            // The same variable is reused for the next file, which is safe because setItemInfo has
            // already closed the previous stream.
            inputStream = getInputStreamFromSdCard(WidgetStockItem.decryptString(""), "")
            if (inputStream == null) {
                inputStream = getInputStreamFromAsset(WidgetStockItem.decryptString("")) ?: return
            }
            korStockCodeList.addAll(
                setItemInfo(
                    BufferedReader(
                        InputStreamReader(inputStream, WidgetStockItem.decryptString(""))
                    ),
                    6,
                    WidgetStockItem.decryptString("")
                )
            )
        } catch (e: Exception) {
            // Failures that escape setItemInfo, such as an exception from closing the reader or
            // from building the InputStreamReader, end up here; items already appended by earlier
            // addAll calls remain.
            e.printStackTrace()
        }
    }

    /**
     * Reads fourteen files in a fixed sequence into globalStockCodeList. A file that opens from
     * neither source stops the method at that point, so files before it stay loaded and files
     * after it are not read.
     */
    fun loadMemoryFromMasterGlobalStockFile() {
        try {
            var inputStream = getInputStreamFromSdCard(WidgetStockItem.decryptString(""), "")
            if (inputStream == null) {
                inputStream = getInputStreamFromAsset(WidgetStockItem.decryptString("")) ?: return
            }
            globalStockCodeList.addAll(
                setItemInfo(
                    BufferedReader(
                        InputStreamReader(inputStream, WidgetStockItem.decryptString(""))
                    ),
                    6,
                    WidgetStockItem.decryptString("")
                )
            )

            inputStream = getInputStreamFromSdCard(WidgetStockItem.decryptString(""), "")
            if (inputStream == null) {
                inputStream = getInputStreamFromAsset(WidgetStockItem.decryptString("")) ?: return
            }
            globalStockCodeList.addAll(
                setItemInfo(
                    BufferedReader(
                        InputStreamReader(inputStream, WidgetStockItem.decryptString(""))
                    ),
                    6,
                    WidgetStockItem.decryptString("")
                )
            )

            inputStream = getInputStreamFromSdCard(WidgetStockItem.decryptString(""), "")
            if (inputStream == null) {
                inputStream = getInputStreamFromAsset(WidgetStockItem.decryptString("")) ?: return
            }
            globalStockCodeList.addAll(
                setItemInfo(
                    BufferedReader(
                        InputStreamReader(inputStream, WidgetStockItem.decryptString(""))
                    ),
                    6,
                    WidgetStockItem.decryptString("")
                )
            )

            inputStream = getInputStreamFromSdCard(WidgetStockItem.decryptString(""), "")
            if (inputStream == null) {
                inputStream = getInputStreamFromAsset(WidgetStockItem.decryptString("")) ?: return
            }
            globalStockCodeList.addAll(
                setItemInfo(
                    BufferedReader(
                        InputStreamReader(inputStream, WidgetStockItem.decryptString(""))
                    ),
                    6,
                    WidgetStockItem.decryptString("")
                )
            )

            inputStream = getInputStreamFromSdCard(WidgetStockItem.decryptString(""), "")
            if (inputStream == null) {
                inputStream = getInputStreamFromAsset(WidgetStockItem.decryptString("")) ?: return
            }
            globalStockCodeList.addAll(
                setItemInfo(
                    BufferedReader(
                        InputStreamReader(inputStream, WidgetStockItem.decryptString(""))
                    ),
                    6,
                    WidgetStockItem.decryptString("")
                )
            )

            inputStream = getInputStreamFromSdCard(WidgetStockItem.decryptString(""), "")
            if (inputStream == null) {
                inputStream = getInputStreamFromAsset(WidgetStockItem.decryptString("")) ?: return
            }
            globalStockCodeList.addAll(
                setItemInfo(
                    BufferedReader(
                        InputStreamReader(inputStream, WidgetStockItem.decryptString(""))
                    ),
                    6,
                    WidgetStockItem.decryptString("")
                )
            )

            inputStream = getInputStreamFromSdCard(WidgetStockItem.decryptString(""), "")
            if (inputStream == null) {
                inputStream = getInputStreamFromAsset(WidgetStockItem.decryptString("")) ?: return
            }
            globalStockCodeList.addAll(
                setItemInfo(
                    BufferedReader(
                        InputStreamReader(inputStream, WidgetStockItem.decryptString(""))
                    ),
                    6,
                    WidgetStockItem.decryptString("")
                )
            )

            inputStream = getInputStreamFromSdCard(WidgetStockItem.decryptString(""), "")
            if (inputStream == null) {
                inputStream = getInputStreamFromAsset(WidgetStockItem.decryptString("")) ?: return
            }
            globalStockCodeList.addAll(
                setItemInfo(
                    BufferedReader(
                        InputStreamReader(inputStream, WidgetStockItem.decryptString(""))
                    ),
                    6,
                    WidgetStockItem.decryptString("")
                )
            )

            inputStream = getInputStreamFromSdCard(WidgetStockItem.decryptString(""), "")
            if (inputStream == null) {
                inputStream = getInputStreamFromAsset(WidgetStockItem.decryptString("")) ?: return
            }
            globalStockCodeList.addAll(
                setItemInfo(
                    BufferedReader(
                        InputStreamReader(inputStream, WidgetStockItem.decryptString(""))
                    ),
                    6,
                    WidgetStockItem.decryptString("")
                )
            )

            inputStream = getInputStreamFromSdCard(WidgetStockItem.decryptString(""), "")
            if (inputStream == null) {
                inputStream = getInputStreamFromAsset(WidgetStockItem.decryptString("")) ?: return
            }
            globalStockCodeList.addAll(
                setItemInfo(
                    BufferedReader(
                        InputStreamReader(inputStream, WidgetStockItem.decryptString(""))
                    ),
                    6,
                    WidgetStockItem.decryptString("")
                )
            )

            inputStream = getInputStreamFromSdCard(WidgetStockItem.decryptString(""), "")
            if (inputStream == null) {
                inputStream = getInputStreamFromAsset(WidgetStockItem.decryptString("")) ?: return
            }
            globalStockCodeList.addAll(
                setItemInfo(
                    BufferedReader(
                        InputStreamReader(inputStream, WidgetStockItem.decryptString(""))
                    ),
                    6,
                    WidgetStockItem.decryptString("")
                )
            )
            // The same open, fall back and parse pattern continues for the remaining files; each
            // block depends on every earlier file having opened.
            inputStream = getInputStreamFromSdCard(WidgetStockItem.decryptString(""), "")
            if (inputStream == null) {
                inputStream = getInputStreamFromAsset(WidgetStockItem.decryptString("")) ?: return
            }
            globalStockCodeList.addAll(
                setItemInfo(
                    BufferedReader(
                        InputStreamReader(inputStream, WidgetStockItem.decryptString(""))
                    ),
                    6,
                    WidgetStockItem.decryptString("")
                )
            )
            inputStream = getInputStreamFromSdCard(WidgetStockItem.decryptString(""), "")
            if (inputStream == null) {
                inputStream = getInputStreamFromAsset(WidgetStockItem.decryptString("")) ?: return
            }
            globalStockCodeList.addAll(
                setItemInfo(
                    BufferedReader(
                        InputStreamReader(inputStream, WidgetStockItem.decryptString(""))
                    ),
                    6,
                    WidgetStockItem.decryptString("")
                )
            )
            // The last file of the sequence, reached only when all thirteen earlier files could be
            // opened from one source or the other.
            inputStream = getInputStreamFromSdCard(WidgetStockItem.decryptString(""), "")
            if (inputStream == null) {
                inputStream = getInputStreamFromAsset(WidgetStockItem.decryptString("")) ?: return
            }
            globalStockCodeList.addAll(
                setItemInfo(
                    BufferedReader(
                        InputStreamReader(inputStream, WidgetStockItem.decryptString(""))
                    ),
                    6,
                    WidgetStockItem.decryptString("")
                )
            )

        } catch (e: Exception) {
            // Parsing errors are handled inside setItemInfo, so this mainly catches reader setup
            // or close failures.
            e.printStackTrace()
        }
    }

    /**
     * Reads four files, each into its own list, in the order kospiUpJongList, kosdaqUpJongList,
     * jisuJongHapList, overseasIndexList. A file missing from both sources leaves that list and
     * all following lists unfilled for this call.
     */
    fun loadMemoryFromMasterIndexFile() {
        try {
            var inputStream = getInputStreamFromSdCard(WidgetStockItem.decryptString(""), "")
            if (inputStream == null) {
                inputStream = getInputStreamFromAsset(WidgetStockItem.decryptString("")) ?: return
            }
            // Unlike the stock lists, the market argument here is a literal rather than a
            // decryptString result.
            kospiUpJongList.addAll(
                setItemInfo(
                    BufferedReader(
                        InputStreamReader(inputStream, WidgetStockItem.decryptString(""))
                    ),
                    6,
                    ""
                )
            )

            inputStream = getInputStreamFromSdCard(WidgetStockItem.decryptString(""), "")
            if (inputStream == null) {
                inputStream = getInputStreamFromAsset(WidgetStockItem.decryptString("")) ?: return
            }
            kosdaqUpJongList.addAll(
                setItemInfo(
                    BufferedReader(
                        InputStreamReader(inputStream, WidgetStockItem.decryptString(""))
                    ),
                    6,
                    ""
                )
            )

            inputStream = getInputStreamFromSdCard(WidgetStockItem.decryptString(""), "")
            if (inputStream == null) {
                inputStream = getInputStreamFromAsset(WidgetStockItem.decryptString("")) ?: return
            }
            jisuJongHapList.addAll(
                setItemInfo(
                    BufferedReader(
                        InputStreamReader(inputStream, WidgetStockItem.decryptString(""))
                    ),
                    6,
                    ""
                )
            )

            inputStream = getInputStreamFromSdCard(WidgetStockItem.decryptString(""), "")
            if (inputStream == null) {
                inputStream = getInputStreamFromAsset(WidgetStockItem.decryptString("")) ?: return
            }
            overseasIndexList.addAll(
                setItemInfo(
                    BufferedReader(
                        InputStreamReader(inputStream, WidgetStockItem.decryptString(""))
                    ),
                    6,
                    ""
                )
            )

        } catch (e: Exception) {
            // As in the stock loaders, lists appended before an exception keep their items.
            e.printStackTrace()
        }
    }

    // Each line holds ';'-terminated fields: code, Korean name, English name, ...
    private fun setItemInfo(br: BufferedReader, itemCount: Int, market: String): List<WidgetStockItem> {
        // Items are collected in file order and sorted only after the whole file has been read.
        val list = mutableListOf<WidgetStockItem>()

        try {
            // The loop ends at end of stream or at the first line that holds no ';' at all.
            var line: String? = br.readLine()

            while (line != null) {
                val item = WidgetStockItem()
                var sta = 0
                var end: Int

                end = line.indexOf(';', sta)
                // This break leaves the outer while, not just this line, so a blank or
                // delimiter-free line stops parsing and the lines after it are ignored; the item
                // built so far is not added.
                if (end < 0) break
                item.sSStcd = line.substring(sta, end)
                sta = end + 1

                // Scans fields 1 to itemCount-1 and keeps only fields 1 and 2. With itemCount 6,
                // the line "A1;Alpha;AlphaEn;" gives sSStcd "A1", korName "Alpha" and engName
                // "AlphaEn", and then at i=3 no ';' is found and the inner loop breaks. Text after
                // the last ';' is never stored, so "A1;Alpha;AlphaEn" leaves engName unset.
                for (i in 1 until itemCount) {
                    end = line.indexOf(';', sta)
                    if (end < 0) break
                    when (i) {
                        1 -> item.korName = line.substring(sta, end)
                        2 -> item.engName = line.substring(sta, end)
                    }
                    sta = end + 1
                }
                // The market is set and the item is added even when the line ran out of fields
                // before the names.
                item.market = market
                list.add(item)

                line = br.readLine()
            }
        } catch (e: Exception) {
            // A read error keeps the items parsed before it, and those are still sorted and
            // returned.
            e.printStackTrace()
        }

        // The close sits outside the try, so it also runs after a read error; an exception thrown
        // by close is not caught here and reaches the caller's catch.
        br.close()

        // sortBy is a stable sort, so items with equal korName keep their file order.
        if (list.size > 1) {
            list.sortBy { it.korName }
        }

        return list
    }

    /**
     * Returns null on any exception, for example the FileNotFoundException raised for a missing
     * file, which tells the caller to fall back to the asset.
     */
    private fun getInputStreamFromSdCard(fileName: String, path: String): InputStream? {
        // The full path is the external files directory, then path, then fileName, joined with no
        // separator added by this code.
        val sdcardPath = context.getExternalFilesDir(null)?.absolutePath + "" + path

        return try {
            val file = File(sdcardPath + fileName)
            FileInputStream(file)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * AssetManager.open throws IOException for a missing asset; that becomes null, which the
     * callers treat as the signal to stop loading.
     */
    private fun getInputStreamFromAsset(path: String): InputStream? {
        return try {
            context.assets.open(path)
        } catch (e: Exception) {
            null
        }
    }
}
