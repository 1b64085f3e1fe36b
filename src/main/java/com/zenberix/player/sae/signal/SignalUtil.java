/*
 * Search and slicing helpers for signal lists ordered ascending by offset timestamp. searchSignal
 * finds a lower bound, or with isEnd a position past equal offsets. searchNearBySignal turns that
 * into the latest signal at or before a time, and subList turns two indices into a bounds-checked
 * view.
 */
package com.zenberix.player.sae.signal;

import java.util.Collections;
import java.util.List;

public class SignalUtil {
    /**
     * 返回[_fromIndex, _endIndex)区间的子列表，_endIndex超出时截断到列表末尾
     */
    public static List<? extends Signal> subList(List<? extends Signal> _dataList, int _fromIndex, int _endIndex) {
        if (_dataList == null || _dataList.size() == 0) {
            return Collections.emptyList();
        }
        // Reversed, negative or past-the-end ranges give an empty list instead of an exception;
        // otherwise the result is a view backed by _dataList.
        if (_fromIndex < 0) {
            return Collections.emptyList();
        }
        if (_fromIndex > _endIndex) {
            return Collections.emptyList();
        } else if (_fromIndex >= _dataList.size()) {
            return Collections.emptyList();
        }
        if (_endIndex <= _dataList.size()) {
            return _dataList.subList(_fromIndex, _endIndex);
        } else {
            return _dataList.subList(_fromIndex, _dataList.size());
        }
    }

    /**
     * Returns the index of the last signal whose offset is at most l, 0 when there is none or the
     * list is empty, and -1 for a null list; e.g. offsets [1, 3, 5] with l 4 give 1.
     */
    public static int searchNearBySignal(List<? extends Signal> _dataList, int l) {
        if (_dataList == null) {
            return -1;
        }
        int index = searchSignal(_dataList, l, false);
        if (index <= 0) {
            return 0;
        }
        if (index >= _dataList.size()) {
            return _dataList.size() - 1;
        }
        Signal signal = _dataList.get(index);
        // The entry at index has an offset >= l here, so at most one step back is taken, and only
        // when it is strictly greater.
        while (index > 0) {
            signal = _dataList.get(index);
            if (signal.getOffsetTimeStamp() > l) {
                index--;
            } else {
                break;
            }
        }
        return index;
    }

    /**
     * With isEnd false the result is the first index whose offset is >= l; e.g. offsets [1, 3, 3,
     * 5] give 1 for l 3 and 3 for l 4. The list must be non-null and ascending.
     */
    public static int searchSignal(List<? extends Signal> _dataList, int l, boolean isEnd) {
        return searchSignal0(_dataList, l, 0, _dataList.size(), isEnd);
    }

    private static int searchSignal0(List<? extends Signal> _dataList, int l, int low, int high, boolean isEnd) {
        // Searches the half-open range [low, high); subtracting 1 before halving picks the lower
        // middle.
        int mid = (low + high - 1) >>> 1;
        for (; low <= high - 1; mid = (low + high - 1) >>> 1) {
            Signal signal = _dataList.get(mid);
            if (signal.getOffsetTimeStamp() > l) {
                high = mid;
            } else if (signal.getOffsetTimeStamp() < l) {
                low = mid + 1;
            } else {
                // On an exact hit, mid may sit anywhere in a run of equal offsets, so
                // findCloseValue moves it to the edge of the run.
                return findCloseValue(_dataList, l, mid, isEnd);
            }
        }
        return low; //未找到时返回插入位置
    }

    private static int findCloseValue(List<? extends Signal> _dataList, int l, int mid, boolean isEnd) {
        // Index 0 is already the start of any run.
        if (mid == 0 && !isEnd) {
            return mid;
        }
        int value = mid;
        if (isEnd) {
            int size = _dataList.size() - 1;
            while (true) {
                // Walks forward past equal offsets, stopping at the last index at most.
                if (mid < size && _dataList.get(mid).getOffsetTimeStamp() == l) {
                    mid++;
                } else {
                    value = mid;
                    break;
                }
            }
        } else {
            while (true) {
                // Walks back to the first equal offset; the value returned is the index just after
                // the first entry that doesn't match.
                if (mid >= 0 && _dataList.get(mid).getOffsetTimeStamp() == l) {
                    mid--;
                } else {
                    value = mid + 1;
                    break;
                }
            }
        }
        return value;
    }
}
