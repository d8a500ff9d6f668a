/*
 * Picks a move for the side to move in GameData by iterative-deepening alpha-beta search on a
 * background thread, then posts it to the bearer's Android Handler. Task runs Search, which calls
 * searchRoot for growing depths; searchRoot and searchFull recurse with principal-variation
 * windows and drop into searchQuiesc at depth zero. A transposition table, history scores and
 * per-distance killer slots are shared by the whole recursion and reset at the start of each
 * search, and MVSorter orders moves from them. Move buffers are lent by MVSStack, so each pop is
 * paired with a push.
 */
package com.garrino.chess.egame.core;

import android.os.Message;
import android.util.Log;

final public class AIEngine {
	/**
	 * Message code whose arg1 carries the chosen move; queued copies are removed when the engine
	 * is abandoned or found clean.
	 */
	public static final int AI_THREAD_RETURN = 0;
	
	/**
	 * Best move so far; it survives between iterations, so each deeper pass tries it first, and it
	 * is what sendMsg reports.
	 */
	private int mvResult = 0;
	
	private MVSStack stack = new MVSStack();	// 以播出堆栈，调用频繁
	/**
	 * Scratch buffer of 128 ints passed to every Util.qSort call along with the move list.
	 */
	private int[] vls = new int[128];
	private HashTable hash = null;		// hash 表
	/**
	 * History scores indexed directly by move value, so moves must fit below 65536;
	 * saveHistoryKiller adds depth squared per best move.
	 */
	private int[] historyTable = new int[65536];	// 历史表
	/**
	 * Two killer moves per ply distance; the 32 rows match the distance cap of 32, at which the
	 * search returns before any MVSorter reads a row.
	 */
	private int[][] killerTable = new int[32][];	// 杀手表
	
	private GameData gd = null;
	private int level;
	private long search_time_start;
	private long search_time_limit;

	private MsgHandlerBearer bearer = null;
	private Task task = new Task();

	/**
	 * False while Task runs, true otherwise; read and written under this object's monitor.
	 */
	private boolean AIEngineClean = true;
	
	public AIEngine(MsgHandlerBearer bearer, Object _hash){
		this.bearer = bearer;
		// A table taken from an earlier engine by abandonAndExtractHash can be passed in to avoid
		// rebuilding 65536 entries.
		hash = _hash == null ? new HashTable() : (HashTable)_hash;
		
		for(int i = 0; i < 32; i++){
			killerTable[i] = new int[2];
		}
	}
	
	/**
	 * 断开消息接收者，并取出 hash 表以便复用
	 */
	public synchronized Object abandonAndExtractHash(){
		// Drops any result already queued; clearing bearer and hash then turns sendMsg, probeHash
		// and recordHash into no-ops for a search still running.
		bearer.handler.removeMessages(AI_THREAD_RETURN);
		
		bearer = null;
		Object reuseableHash = hash;
		hash = null;
		return reuseableHash;
	}
	
	/**
	 * When no search is running, also discards any queued result message.
	 */
	public synchronized boolean isAIEngineClean(){
		if(AIEngineClean){
			bearer.handler.removeMessages(AI_THREAD_RETURN);
			return true;
		}else{
			return false;
		}
	}
	
	public synchronized void setEngineStatus(boolean clean){
		AIEngineClean = clean;
	}
	
	/**
	 * 启动搜索线程
	 */
	public final void startEngine(int _level, GameData _gd){
		// check
		if(_level < 0){
			_level = 0;
		}
		// Level is clamped to a valid MAX_SEARCH_TIME index; with a five-entry table, 99 would
		// become 4.
		if(_level >= Static.MAX_SEARCH_TIME.length){
			_level = Static.MAX_SEARCH_TIME.length - 1;
		}
		
		level = _level;
		gd = _gd;
		// A new thread runs the shared Task, reading level and gd set just above and using every
		// engine table.
		new Thread(task).start();
	}
	
	private final void Search(){
		search_time_limit = Static.MAX_SEARCH_TIME[level];
		search_time_start = System.currentTimeMillis();
		
		gd.distance = 0;
		// Hash, history and killers are wiped here, so table entries only help across the
		// iterations of this one search.
		clearAssistData();
		
	    int[] mvs_temp = stack.pop();
	    int num_mv_temp = gd.generateMoves(mvs_temp, false);
	    int legalMVNum = 0;
	    // Counts legal moves by playing and undoing each; mvResult ends as the last legal one, a
	    // fallback if no iteration improves it.
	    for (int i=0; i<num_mv_temp; i++) {
		    if (gd.makeMove(mvs_temp[i])) {
			    gd.undoMakeMove();
			    mvResult = mvs_temp[i];
			    legalMVNum++;
		    }
	    }
	    stack.push(mvs_temp);
	    
	    // With a single legal move there is nothing to compare, so it is returned without
	    // searching.
	    if(legalMVNum == 1){
	    	return;
	    }
	    
	    for(int i = 1; i <= 32; i++){
	    	int vl = searchRoot(i);
	    	// Scores beyond ±9800 are in mate range, so deeper passes stop; the time check ends
	    	// the loop once a completed depth has used the budget.
	    	if(vl > 9800 || vl < -9800){
	    		break;
	    	}
	    	if((System.currentTimeMillis() - search_time_start) >= search_time_limit){
	    		break;
	    	}
	    }
	}
	
	/**
	 * Searches each root move to the given depth and keeps mvResult as the best. The first legal
	 * move gets the full window; later ones get a null window just above vlBest and are
	 * re-searched only when they beat it.
	 */
	private final int searchRoot(int depth){
		int vlBest = -10000, vl;
		
	    MVSorter sort = new MVSorter(gd, this, mvResult);
	    
	    while(true){
			int tryMV = sort.nextMove();
		    if(tryMV == 0){
		    	// 走法全部搜完才记录结果
		    	sort.finish();
		    	// Flag 3 marks an exact score, as read back in probeHash.
		    	recordHash(depth, 3, vlBest, mvResult);
		    	saveHistoryKiller(mvResult, depth, gd.distance);
		    	return vlBest;
		    }
		    if (gd.makeMove(tryMV)) {
		    	// A move that gives check keeps the full depth, extending the search by one ply.
		    	int newDepth = gd.inCheck() ? depth : depth - 1;
				if (vlBest == -10000) {
				    vl = -searchFull(-10000, 10000, newDepth, true);
				} else {
				    vl = -searchFull(-vlBest-1, -vlBest, newDepth, false);
				    if (vl > vlBest){
				    	vl = -searchFull(-10000, -vlBest, newDepth, true);
				    }
				}
				gd.undoMakeMove();
				if (vl > vlBest) {
				    vlBest = vl;
				    mvResult = tryMV;
				}
		    }
		    
		    // A timeout leaves without recording hash or history for the unfinished iteration;
		    // mvResult still holds the best move found so far.
		    if((System.currentTimeMillis() - search_time_start) >= search_time_limit){
		    	break;
		    }
	    }
	    sort.finish();
	    return vlBest;
	}
	
	/**
	 * Alpha-beta search scored for the side to move; noNull forbids a null move here, and the
	 * null-move child passes true so two never follow each other.
	 */
	private final int searchFull(int vlAlpha, int vlBeta, int depth, boolean noNull){
		int vl;
		int newDepth;
		if (depth<=0) {
			return searchQuiesc(vlAlpha, vlBeta);
	    }
	    vl = gd.repStatus(1);
	    if (vl != 0) {
	    	return gd.repValue(vl);
	    }
	    if (gd.distance == 32) {
	    	return gd.evaluate();
	    }
	    // One-element array lets probeHash also hand back the stored move, which MVSorter tries
	    // first even when no score is usable.
	    int[] hashMoveBuf = new int[1];
	    vl = probeHash(vlAlpha, vlBeta, depth, hashMoveBuf);
	    if (vl > -10000) {
	    	return vl;
	    }
	    // Null-move pruning: if passing the turn still reaches vlBeta at depth minus 3 (e.g. 5
	    // becomes 2), the node is cut off.
	    if (!noNull && !gd.inCheck() && gd.nullOkey()) {
	    	gd.nullMove();
        vl = -searchFull(-vlBeta, 1 - vlBeta, depth - 2 - 1, true);
        gd.undoNullMove();
        if (vl >= vlBeta) {
            return vl;
        }
	    }
	    int vlBest = -10000;
	    // hashFlag 1 records an upper bound when nothing beats vlAlpha, 2 a lower bound on a beta
	    // cutoff, 3 an exact score.
	    int hashFlag = 1, actualBestMove = 0;
	    MVSorter sort = new MVSorter(gd, this, hashMoveBuf[0]);
	    while(true){
	    	int tryMV = sort.nextMove();
	    	if(tryMV == 0){
	    		break;
	    	}
	    	if (!gd.makeMove(tryMV)) {
	    		continue;
	    	}
	    	newDepth = gd.inCheck() ? depth : depth - 1;
	        if (vlBest == -10000) {
            vl = -searchFull(-vlBeta, -vlAlpha, newDepth, false);
	        } else {
            // Null-window test; only a score strictly inside (vlAlpha, vlBeta) needs the
            // full-window re-search.
            vl = -searchFull(-vlAlpha-1, -vlAlpha, newDepth, false);
            if (vl > vlAlpha && vl < vlBeta) {
                vl = -searchFull(-vlBeta, -vlAlpha, newDepth, false);
            }
	        }
		    gd.undoMakeMove();
		    if (vl > vlBest) {
	        vlBest = vl;
	        if (vl >= vlBeta) {
            hashFlag = 2;
            actualBestMove = tryMV;
            break;
	        }
	        if (vl > vlAlpha) {
            vlAlpha = vl;
            hashFlag = 3;
            actualBestMove = tryMV;
	        }
		    }
	    }
	    sort.finish();
	    // No legal move means the side is mated; distance - 10000 gives -9996 at distance 4, so
	    // nearer mates score worse for the loser.
	    if (vlBest == -10000) {
	    	return gd.distance - 10000;
	    }
	    recordHash(depth, hashFlag, vlBest, actualBestMove);
	    if(actualBestMove != 0){
	    	saveHistoryKiller(actualBestMove, depth, gd.distance);
	    }	
	    return vlBest;
	}
	
	/**
	 * Quiescence search: in check every move is tried, ordered by history; otherwise the static
	 * evaluation stands pat and only moves from the restricted generation (second argument true)
	 * are explored.
	 */
	private final int searchQuiesc(int vlAlpha, int vlBeta){
		int vlBest, vl;
	    vl = gd.repStatus(1);
	    if (vl != 0) {
	    	return gd.repValue(vl);
	    }
	    if (gd.distance == 32){
	    	return gd.evaluate();
	    }
	    vlBest = -10000;
	    int numMove; int i;
		int[] moves = stack.pop();
	    if (gd.inCheck()) {
	    	numMove = gd.generateMoves(moves, false);
	    	Util.qSort(moves, vls, 0, numMove-1, Util.SORT_TYPE_HISTORY, historyTable, null);
	    } else {
	    	vl = gd.evaluate();
	    	if (vl > vlBest) {
	    		vlBest = vl;
	    		if (vl >= vlBeta) {
	    			// Every early return pushes the buffer back so MVSStack stays balanced.
	    			stack.push(moves);
	    			return vlBest;
	    		}
	    		if (vl > vlAlpha) {
	    			vlAlpha = vl;
	    		}
	    	}
	    	numMove = gd.generateMoves(moves, true);
	    	Util.qSort(moves, vls, 0, numMove-1, Util.SORT_TYPE_MVVLVA, null, gd.pcSquare);
	    }
	    for (i=0; i<numMove; i++) {
	    	if (gd.makeMove(moves[i])) {
	    		vl = -searchQuiesc(-vlBeta, -vlAlpha);
	    		gd.undoMakeMove();
	    		if (vl > vlBest) {
	    			vlBest = vl;
	    			if (vl >= vlBeta) {
	    				stack.push(moves);
	    				return vlBest;
	    			}
	    			if (vl > vlAlpha) {
	    				vlAlpha = vl;
	    			}
	    		}
	    	}
	    }
	    stack.push(moves);
	    if (vlBest == -10000) {
	    	return gd.distance - 10000;
	    }
	    return vlBest;
	}
	
	/**
	 * Posts the result no sooner than 400 ms after the search began; a 150 ms search is delayed
	 * 250 ms. Skipped once bearer has been cleared.
	 */
	private final synchronized void sendMsg(){
		if(bearer != null){
			Message msg = new Message();
			msg.what = AI_THREAD_RETURN;
			msg.arg1 = mvResult;
			
			long es = System.currentTimeMillis() - search_time_start;
			if(es > 400){
				bearer.handler.sendMessage(msg);
			}else{
				bearer.handler.sendMessageDelayed(msg, 400 - es);
			}
		}
	}
	
	private final synchronized int probeHash(int vlAlpha, int vlBeta, int depth, int[] hashMoveBuf){
		int vl = -10000;
		if(hash == null){
			hashMoveBuf[0] = 0;
			return vl;
		}
		
	    // The table length 65536 is a power of two, so masking dwKey picks the slot; both lock
	    // words must match to accept the entry.
	    HashItem hItem = hash.table[gd.gameZobr.dwKey & (hash.table.length-1)];
	    if (hItem.dwLock0 != gd.gameZobr.dwLock0 || hItem.dwLock1 != gd.gameZobr.dwLock1) {
	    	hashMoveBuf[0] = 0;
	    	return vl;
	    }else{
	    	hashMoveBuf[0] = hItem.move;
	    }
	    
	    boolean mate = false;
	    vl = Math.abs(hItem.value);
	    // Mate scores are stored relative to the node and re-based by the current distance;
	    // magnitudes from 9801 to 9900 are always treated as a miss.
	    if (vl > 9800) {
	    	if (vl <= 9900) {
	    		return -10000;
	    	} else {
	    		vl = hItem.value + (hItem.value < 0 ? gd.distance : -gd.distance);
	    		mate = true;
	    	}
	    }else{
	    	// 非杀棋的表项只提供走法，不提供分值
	    	vl = -10000;
	    }
	    
	    // A mate score is used at any stored depth, others need an entry at least this deep; bound
	    // flags return only when they prove a cutoff against the window.
	    if(hItem.depth >= depth || mate == true){
	    	if (hItem.flag == 2) {
	    		return (vl >= vlBeta ? vl : -10000);
	    	} else if (hItem.flag == 1) {
	    		return (vl <= vlAlpha ? vl : -10000);
	    	}
	    	return vl;
	    }
	    vl = -10000;
	    return vl;
	}
	
	private final synchronized void recordHash(int depth, int flag, int value, int move){
		if(hash == null){
			return;
		}
		
	    HashItem hItem = hash.table[gd.gameZobr.dwKey & (hash.table.length-1)];
	    // An entry is overwritten only by a search at least as deep.
	    if (hItem.depth <= depth) {
	    	int vl = Math.abs(value);
	    	if (vl > 9800) {
	    		if (move == 0 && vl <= 9900) {
	    			return;
	    		}
	    		// Mate scores are pushed away from zero by distance: 9995 at distance 3 is stored
	    		// as 9998, and a probe at distance 5 reads back 9993.
	    		value = value + (value < 0 ? -gd.distance : gd.distance);
	    	}
	    	hItem.value = (short) value;
	    	
	    	hItem.depth = (byte) depth;
	    	hItem.flag = (byte) flag;
	    	hItem.move = move;
	    	hItem.dwLock0 = gd.gameZobr.dwLock0;
	    	hItem.dwLock1 = gd.gameZobr.dwLock1;
	    }
	}
	
	private final synchronized void clearHash(){
		if(hash == null){
			return;
		}
		
		for(int i = 0; i < hash.table.length; i++){
			hash.table[i].set(0, 0, 0, 0, 0, 0);
		}
		
	}
	
	private final void clearAssistData(){
		clearHash();
		for(int i = 0; i < historyTable.length; i++){
			historyTable[i] = 0;
		}
		for(int[] i : killerTable){
			i[1] = 0; i[0] = 0;
		}
	}
	
	private final void saveHistoryKiller(int mv, int depth, int distance){
		// A best move at depth 4 adds 16, so deep results dominate the ordering.
		historyTable[mv] += (depth * depth);
		
		// Keeps the two most recent distinct killers: the old first slot moves to the second
		// unless mv is already first.
		if(killerTable[distance][0] != mv){
			killerTable[distance][1] = killerTable[distance][0];
			killerTable[distance][0] = mv;
		}
	}
	
	/******************************************************************************************************************/
	
	final class HashItem{
		public byte depth;
	    public byte flag;
	    public short value;
	    public int move;
	    public int dwLock0;
	    public int dwLock1;
	    
	    public final void set(int _depth, int _flag,
	    		int _value, int _move, int _dwLock0, int _dwLock1){
	    	depth = (byte)_depth;
		    flag = (byte)_flag;
	    	value = (short)_value;
	    	move = _move;
	    	dwLock0 = _dwLock0;
	    	dwLock1 = _dwLock1;
	    }
	}
	
	final class HashTable{
		/**
		 * 65536 entries, all preallocated so probing never meets null.
		 */
		public HashItem[] table = new HashItem[1024 * 64];
		
		public HashTable(){
			Log.e("HashTable", "new HashTable");
			for(int i = 0; i < table.length; i++){
				table[i] = new HashItem();
			}
		}
	}
	
	/******************************************************************************************************************/
	
	final class MVSStack{
		/**
		 * 32 buffers of 128 moves are preallocated; pop makes a fresh array once they run out and
		 * push drops buffers beyond 32.
		 */
		private int stackSize = 32;
		private int[][] stack = new int[stackSize][];
		private int stackIdx;
		
		public MVSStack(){
			stackIdx = stackSize - 1;
			for(int i = 0; i < stackSize; i++){
				stack[i] = new int[128];
			}
		}
		
		public final int[] pop(){
			int[] reData = null;
			if(stackIdx < 0){
				reData = new int[128];
			}else{
				reData = stack[stackIdx];
				// The slot is cleared while lent so the stack holds no reference to a buffer in
				// use.
				stack[stackIdx] = null;
				stackIdx--;
			}
			return reData;
		}
		
		public final void push(int[] data){
			if(stackIdx < stackSize - 1){
				++stackIdx;
				stack[stackIdx] = data;
			}
		}
	}
	
	/******************************************************************************************************************/
	
	final class MVSorter{
		private static final int PHASE_HASH = 1;
		private static final int PHASE_KILLER_1 = 2;
		private static final int PHASE_KILLER_2 = 3;
		private static final int PHASE_GEN_MOVES = 4;
		private static final int PHASE_REST = 5;
		
		private GameData gd = null;
		private AIEngine ai = null;
		private int[] mvs = null;
		
		private int phase = PHASE_HASH;
		private int index;
		private int nGenMoves;
		
		private int hashMove;
		private int mvKiller1;
		private int mvKiller2;
		
		/**
		 * Borrows a move buffer from the engine stack; finish must be called on every exit to
		 * return it.
		 */
		public MVSorter(GameData _gd, AIEngine _ai, int _hashMove){
			gd = _gd;
			ai = _ai;
			hashMove = _hashMove;
			mvKiller1 = ai.killerTable[gd.distance][0];
			mvKiller2 = ai.killerTable[gd.distance][1];
			mvs = ai.stack.pop();
		}
		
		public final void finish(){
			ai.stack.push(mvs);
		}
		
		public final int nextMove(){
			int mv = 0;
			// Cases have no break, so each phase records its successor and falls into it when it
			// yields no legal move.
			switch (phase) {
		        case PHASE_HASH:
		            phase = PHASE_KILLER_1;
		            if (hashMove != 0 && gd.legalMove(hashMove)) {
		            	return hashMove;
		            }
		        case PHASE_KILLER_1:
		            phase = PHASE_KILLER_2;
		            if (mvKiller1 != hashMove && mvKiller1 != 0 && gd.legalMove(mvKiller1)) {
		            	return mvKiller1;
		            }
		        case PHASE_KILLER_2:
		            phase = PHASE_GEN_MOVES;
		            if (mvKiller2 != hashMove && mvKiller2 != 0 && gd.legalMove(mvKiller2)) {
		            	return mvKiller2;
		            }       
		        case PHASE_GEN_MOVES:
		            phase = PHASE_REST;
		            nGenMoves = gd.generateMoves(mvs, false);
		            Util.qSort(mvs, vls, 0, nGenMoves-1, Util.SORT_TYPE_HISTORY, ai.historyTable, null);
		            index = 0;
		        case PHASE_REST:
		            while (index < nGenMoves) {
		                int nextMV = mvs[index];
		                index++;
		                // The hash move and killers are skipped here because earlier phases
		                // already offered them.
		                if (nextMV != hashMove && nextMV != mvKiller1 && nextMV != mvKiller2) {
		                	return nextMV;
		                }
		            }
		        default:
		    }
			// 0 tells both search loops that no moves remain.
			return mv;
		}
	}
	
	/******************************************************************************************************************/
	
	final class Task implements Runnable{
		@Override
		public void run() {
			// Status stays false until the result message is queued, so isAIEngineClean cannot
			// report clean mid-search.
			setEngineStatus(false);
			
			Search();
			sendMsg();
			
			setEngineStatus(true);
		}
	}
}
