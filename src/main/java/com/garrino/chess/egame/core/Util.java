/*
 * Provides a bounded binary search over an ascending int array and a descending quicksort for move
 * lists. qSort first fills vls with one score per move, taken either from the history table or
 * from Static.MVV_LVA. It then sorts mvs and vls together so each move keeps its score, and an
 * unrecognised sortType leaves both arrays untouched.
 */
package com.garrino.chess.egame.core;

public final class Util
{
	public static final byte SORT_TYPE_HISTORY = 0;
	public static final byte SORT_TYPE_MVVLVA = 1;	

	/**
	 * Returns the index of key in the ascending range [fromIndex, toIndex), or -1; e.g. {1,3,5,7}
	 * with key 5 tries index 1, then 2, and returns 2.
	 */
	public static final int binarySearch(int key, int[] array, int fromIndex, int toIndex)
	{
		int result, left, right, middle;
		left = (fromIndex < 0 ? 0 : fromIndex);
		// Out-of-range bounds are clamped to the array instead of throwing.
		right = (toIndex > array.length ? array.length : toIndex) - 1;
		result = -1;
		while (left <= right)
		{
			middle = ((left + right) / 2);
			if (array[middle] < key)
				left = middle + 1;
			else
				if (array[middle] > key)
					right = middle - 1;
				else
				{
					result = middle;
					break;
				}
		}
		return result;
	}

	/**
	 * 静态快速排序算法函数（从大到小）
	 * @param mvs		走法数组地址 
	 * @param vls 		每个走法的评分值 ，如果sortType==0，则为历史表值；如果sortType==1，则为MVV/LVA值
	 * @param left 		左指标
	 * @param right 		右指标
	 * @param sortType	排序方式，0表示历史表，1表示MVV/LVA
	 * @param historyTable 历史表地址
	 * @param pcSquare	棋盘数组，用于计算MVV/LVA值
	 */
	public static final void qSort(int[] mvs,int[] vls, int left, int right,    
            byte sortType, int[] historyTable, byte[] pcSquare)
	{    
		if (sortType == SORT_TYPE_HISTORY)
		{
			for (int i = left; i <= right; i ++ )
			{
				vls[i] = historyTable[mvs[i]];
			}
			qSortMaxToMin(mvs, vls, left, right);
			return;
		}  
		if (sortType == SORT_TYPE_MVVLVA)
		{
			for (int i = left; i <= right; i ++ )
			{
				vls[i] = Static.MVV_LVA(mvs[i], pcSquare);
			}			
			qSortMaxToMin(mvs, vls, left, right);
			return;
		}  
	}
	
	private static final void qSortMaxToMin(int[] mvs,int[] vls, int left, int right)
	{
		int pivotpos;
		if (left < right)
		{
			pivotpos = partition(mvs, vls, left, right);
			qSortMaxToMin(mvs, vls, left, pivotpos-1);
			qSortMaxToMin(mvs, vls, pivotpos+1, right);
		}
	}
	
	/**
	 * The pivot is vls[left]; values at or above it end up left of the returned slot, which gives
	 * descending order, and equal values may change places.
	 */
	private final static int partition(int[] mvs,int[] vls,int left,int right)
	{
		int vlsTmp = vls[left];
		int mvsTmp = mvs[left];
		while (left < right)
		{
			while (left < right && vls[right] <= vlsTmp)
				right -- ;
			vls[left] = vls[right];
			mvs[left] = mvs[right];
			while (left < right && vls[left] >= vlsTmp)
				left ++ ;
			vls[right] = vls[left];
			mvs[right] = mvs[left];
		}
		vls[left] = vlsTmp;
		mvs[left] = mvsTmp;
		return(left);
	}
}
