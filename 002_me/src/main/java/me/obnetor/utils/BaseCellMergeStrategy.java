/*
 * Merges runs of equal cells vertically in chosen columns while EasyExcel writes each cell. Each
 * written cell is compared with the cell directly above; on a match the merged region already
 * covering the upper cell is stretched down, otherwise a new two-row region is started. Three
 * equal cells in rows 4, 5 and 6 thus end as one region over rows 4 to 6 rather than two
 * overlapping pairs.
 */
package me.obnetor.utils;

import com.alibaba.excel.metadata.Head;
import com.alibaba.excel.write.merge.AbstractMergeStrategy;

import java.util.Arrays;
import java.util.Objects;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * 合并相邻数据行中值相同的单元格：只合并 mergeColumnIndex 中的列，且只合并 mergeRowIndex 之后的行
 */
public class BaseCellMergeStrategy extends AbstractMergeStrategy {
    /**
     * Rows at or above this index are never merged, which keeps header rows out.
     */
    private final int mergeRowIndex;
    /**
     * Zero-based indexes of the only columns eligible for merging.
     */
    private final int[] mergeColumnIndex;

    public BaseCellMergeStrategy(int mergeRowIndex, int[] mergeColumnIndex) {
        this.mergeRowIndex = mergeRowIndex;
        this.mergeColumnIndex = mergeColumnIndex;
    }

    @Override
    protected void merge(Sheet sheet, Cell cell, Head head, Integer relativeRowIndex) {
        int rowIndex = cell.getRowIndex();
        int columnIndex = cell.getColumnIndex();
        // 第一条数据行上方是表头，不参与合并
        if (relativeRowIndex == 0 || rowIndex <= mergeRowIndex || Arrays.stream(mergeColumnIndex).noneMatch(i -> i == columnIndex)) {
            return;
        }
        // Numeric cells compare as Double and others by their string value; a missing upper cell
        // gives null, so it never matches.
        if (!Objects.equals(valueOf(cell), valueOf(sheet.getRow(rowIndex - 1).getCell(columnIndex)))) {
            return;
        }
        // 上一行已在合并区域中则延长该区域，否则新建两行的区域
        for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
            CellRangeAddress region = sheet.getMergedRegion(i);
            if (region.isInRange(rowIndex - 1, columnIndex)) {
                // The old region is replaced by one ending at the current row, so a run stays a
                // single region; in the export test, equal names in rows 2 and 3 of column 0 give
                // region rows 2 to 3.
                sheet.removeMergedRegion(i);
                region.setLastRow(rowIndex);
                sheet.addMergedRegion(region);
                return;
            }
        }
        // No region covers the upper cell yet, so the run starts here with the pair of rows.
        sheet.addMergedRegion(new CellRangeAddress(rowIndex - 1, rowIndex, columnIndex, columnIndex));
    }

    private static Object valueOf(Cell cell) {
        if (cell == null) {
            return null;
        }
        return cell.getCellType() == CellType.NUMERIC ? (Object) cell.getNumericCellValue() : cell.getStringCellValue();
    }
}
