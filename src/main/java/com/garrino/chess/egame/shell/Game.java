/*
 * Drives one game between the human and the engine. It owns the GameData position, the AIEngine,
 * the Board view and an Indicator for animations, and routes each move through them. Setup methods
 * reset state and end in setupFinalize, which either waits for a tap or starts the engine. Engine
 * results arrive as AI_RETURN messages in GameHandler: aiReturnHandler plays them, or
 * humanDoneHandler does while a hint is pending. Each piece animation ends in pcAnimDone, which
 * also advances the two-step takeback. The flags humanTurn, aiHint, gameOver and tbStage decide
 * which input is accepted.
 */
package com.garrino.chess.egame.shell;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.garrino.chess.egame.AppStatic;
import com.garrino.chess.egame.AppUtil;
import com.garrino.chess.egame.GameActivity;
import com.garrino.chess.egame.R;
import com.garrino.chess.egame.core.AIEngine;
import com.garrino.chess.egame.core.EndGameFen;
import com.garrino.chess.egame.core.GameData;
import com.garrino.chess.egame.core.MsgHandlerBearer;
import com.garrino.chess.egame.core.Static;
import com.garrino.chess.egame.popwin.Base;

import java.lang.ref.WeakReference;

/**
 * Game类记录游戏中的各种数据，以及各种游戏接口方法
 */
public final class Game extends MsgHandlerBearer {

    // 这些游戏状态值在悔棋时用来区分三种状态
    public static final byte TB_PRE = 0; // 未按下悔棋按钮的状态
    public static final byte TB_ON = 1; // 已按下一次，落子动画正在播放
    /**
     * Set as soon as the second undo starts, so the pcAnimDone for that animation finishes the
     * takeback instead of undoing a third move.
     */
    public static final byte TB_FINALIZE = 2; // 悔棋两次后

    // 对局类型
    private int gameType;
    // 如果当前游戏是残局，终局库残局的索引
    private int egIdx;
    /**
     * 0 keeps the default board orientation and any other value flips it. It is compared with
     * gd.sdPlayer to decide whose turn it is.
     */
    public int sdHuman; // 玩家所执的一方
    /**
     * Search level for the engine's own replies. hintLevel is the level used when the engine
     * searches on the human's behalf.
     */
    private int AILevel;
    private int hintLevel; // 提示等级

    /**
     * While true, the next engine result is played as the human's move. Taps, hint and takeback
     * presses are ignored meanwhile.
     */
    public boolean aiHint = false; // 区分是否是提示或代走
    public Button btnHint; // 在 提示||代走都会使用，Game需记录引用才能作出反应
    /**
     * Starts true, so taps and hints are ignored until a setup method calls reSetGameParams.
     */
    public boolean gameOver = true; // 对局结束
    public boolean humanTurn = false; // 玩家正在走棋
    /**
     * 0 means no piece is selected, and selectSquareHandler branches on exactly that value.
     */
    public int hSeleteSquare = 0; // 玩家已选定的子
    public byte tbStage = TB_PRE; // 当前悔棋阶段
    public Button btnTakeback; // 保存悔棋按钮引用

    public Board board = null;
    public Indicator indicator = null; // 动画指示器
    public AIEngine ai = null; // 有可能为空，AI引擎本身
    public GameData gd = null; // 有可能为空，记录当前游戏数据

    public ImageView token; // 提示当前轮到红方还是黑方走棋

    private GameActivity ga; // 主Activity的引用

    /**
     * The handler is created before getCleanAsset, and that call gives the new Game a GameData and
     * an AIEngine, so gd and ai are non-null after construction.
     */
    public Game(GameActivity ga, Board board, ImageView[] imgGroup, ImageView token) {
        this.ga = ga;
        this.board = board;
        indicator = new Indicator(this, imgGroup);
        this.token = token;
        this.handler = new GameHandler(this);
        this.getCleanAsset();
    }

    /**
     * 游戏构建方法一：直接使用FEN新开局。
     */
    public final void setupNewClassic(
            String fen, int sdHuman, int AILevel, int hintLevel) {

        // Cancels a move animation still in flight, so its end callback does not act on the
        // position that is about to be replaced.
        indicator.stopAnim();
        getCleanAsset();
        gd.setupNew(fen);
        // A classic game always records type 1 and endgame index 0; setupNewEndgame overwrites
        // both afterwards.
        reSetGameParams(1, 0, AILevel, hintLevel,
                sdHuman);
        setupFinalize();
    }

    /**
     * 游戏构建方法二：新打一个残局
     */
    public final void setupNewEndgame(int egSetIdx, int egIdx,
                                      int sdHuman, int AILevel, int hintlevel) {
        // setupNewClassic may already have started the engine; only then are gameType 2 and the
        // endgame index recorded, so saves and newGamePrepare report an endgame.
        setupNewClassic(EndGameFen.FEN[egSetIdx][egIdx], sdHuman,
                AILevel, hintlevel);
        gameType = 2;
        this.egIdx = egIdx;
    }

    /**
     * 游戏构建方法三：重新打开一个已存档对局
     */
    public final void setupRestore(GameDataForRestore data) {
        getCleanAsset();
        gd.setupRestore(data);
        reSetGameParams(data.gameType, data.egIdx, data.AILevel,
                data.hintLevel, data.sdHuman);
        setupFinalize();
    }

    /**
     * 为新打开的游戏做一些收尾工作
     */
    private final void setupFinalize() {

        // sdHuman 0 gives orientation false, and any other side gives true.
        board.setBoardOrientation(sdHuman == 0 ? false : true);
        board.rePaintNormalNoAnim(gd);
        indicator.showMoveIndicator(gd.getLastMV());
        this.setToken();

        // If the side to move is not the human, the engine starts at once and its move comes back
        // later as an AI_RETURN message.
        if (gd.sdPlayer == sdHuman) {
            humanTurn = true;
        } else {
            humanTurn = false;
            ai.startEngine(AILevel, gd);
        }
    }

    /**
     * 保存未结束的对局数据，对局已结束时返回null
     */
    public final GameDataForRestore saveForRestoreAndExit() {
        GameDataForRestore data;
        // Returns null for a finished game and also before any game is set up, because gameOver
        // starts true.
        if (gameOver) {
            data = null;
        } else {
            data = new GameDataForRestore();
            data.gameType = gameType;
            data.egIdx = egIdx;
            data.AILevel = AILevel;
            data.hintLevel = hintLevel;
            data.sdHuman = sdHuman;
            // The settings above are copied here, and GameData adds its own position fields to the
            // same object.
            gd.saveForRestore(data);
        }
        return data;
    }

    /**
     * 设置对局参数
     */
    private void reSetGameParams(int gameType, int egIdx, int AILevel,
                                 int hintLevel, int sdHuman) {
        this.gameType = gameType;
        this.egIdx = egIdx;
        this.AILevel = AILevel;
        this.hintLevel = hintLevel;
        this.sdHuman = sdHuman;
        // Clears a pending hint, the selection and the takeback stage, since a leftover aiHint or
        // tbStage would make taps and buttons be ignored in the new game.
        aiHint = false;
        gameOver = false;
        hSeleteSquare = 0;
        tbStage = TB_PRE;
    }

    /**
     * 终止Game，释放各种系统资源
     */
    public final void destoryGame() {
        // After this both gd and ai are null until getCleanAsset runs again.
        gd = null;
        ai.abandonAndExtractHash();
        ai = null;
    }

    /**
     * 当前轮到人走棋、没有提示在进行且gameData允许悔棋时才可悔棋
     */
    public boolean canTackBack() {
        // Same precondition tackback checks in TB_PRE, so a button state built from this matches
        // what a press will do.
        return humanTurn && !aiHint && gd.takeBackOk(sdHuman);
    }

    /**
     * Searches at hintLevel for the human. The result returns through GameHandler, which sees
     * aiHint and plays it via humanDoneHandler. The call is ignored unless it is the human's turn,
     * the game is running and no hint is pending.
     */
    public final void hint(Button btnHint) {

        if (!(humanTurn && !gameOver && !aiHint)) {
            return;
        }

        aiHint = true;
        this.btnHint = btnHint;
        // The pressed look stays until GameHandler restores the button when the hint move arrives.
        AppUtil.setSmallBtnPressedBg(this.btnHint);
        ai.startEngine(hintLevel, gd);
        ga.updateHintRestTimes();
    }

    /**
     * 悔棋按钮点击处理函数，连悔两步，每步落子动画结束后推进到下一阶段，悔棋完成前不可再按悔棋。
     */
    public void tackback(Button btnTakeBack) {
        // Each case ends by starting an animation, and that animation's end calls back here
        // through pcAnimDone. TB_PRE undoes the engine's last reply, TB_ON undoes the human's
        // previous move, and TB_FINALIZE repaints and returns the turn. Two moves are removed, so
        // the human is again to move.
        if (aiHint) { // 提示期间，不理会。
            return;
        }

        switch (tbStage) {

            case TB_PRE: {
                if (humanTurn && gd.takeBackOk(sdHuman)) {
                    gameOver = false; // 悔棋后对局恢复进行
                    humanTurn = false; // 悔棋完成前人不允许走子，也不允许继续悔棋
                    tbStage = TB_ON;
                    this.btnTakeback = btnTakeBack;
                    AppUtil.setSmallBtnPressedBg(this.btnTakeback);
                    // The move is undone first, then animated backwards. The reversed move ends on
                    // the square the piece stands on after the undo, which is where its bitmap is
                    // read.
                    gd.undoMakeMoveDecided();
                    board.rePaintTakebackAnim(gd);
                    int mv = Static.REVERSE_MOVE(gd.getTakebackMV());
                    Bitmap pc = AppStatic
                            .getPiece(gd.pcSquare[Static.DST(mv)]);
                    indicator.showMoveIndicator(mv);
                    indicator.startMoveAnim(mv, pc);
                }
                break;
            }

            case TB_ON: {
                // The stage advances before the animation starts, so the next pcAnimDone reaches
                // TB_FINALIZE.
                tbStage = TB_FINALIZE;
                gd.undoMakeMoveDecided();
                board.rePaintTakebackAnim(gd);
                int mv = Static.REVERSE_MOVE(gd.getTakebackMV());
                Bitmap pc = AppStatic.getPiece(gd.pcSquare[Static
                        .DST(mv)]);
                indicator.showMoveIndicator(mv);
                indicator.startMoveAnim(mv, pc);
                break;
            }

            case TB_FINALIZE: {
                tbStage = TB_PRE;
                board.rePaintOldDataNoAnim();
                indicator.showMoveIndicator(gd.getLastMV());
                humanTurn = true;
                // Only this stage restores the button look, so it stays pressed through both
                // animations.
                AppUtil.setSmallBtnNormalBg(this.btnTakeback, true);
                break;
            }
        }
    }

    /**
     * Game的内部消息柄类。
     */
    static class GameHandler extends Handler {
        // AI返回着法的消息标识
        public static final int AI_RETURN = 0;
        // 对Game的弱引用
        private final WeakReference<Game> hostWRef;

        public GameHandler(Game host) {
            hostWRef = new WeakReference<Game>(host);
        }

        @Override
        public void handleMessage(Message msg) {

            // The weak reference keeps a queued message from holding the Game alive; a message
            // for a collected Game is dropped.
            Game host = hostWRef.get();
            if (host == null) {
                return;
            }

            switch (msg.what) {

                // arg1 carries the engine's chosen move.
                case AI_RETURN: {
                    Log.e("msg received time", "" + System.currentTimeMillis());
                    // aiHint decides whose move this is. When false, it is the engine's reply.
                    // When true, it was a hint: the flag is cleared and the button restored before
                    // the move is played as the human's.
                    if (!host.aiHint) {
                        host.aiReturnHandler(msg.arg1);
                    } else {
                        host.aiHint = false;
                        AppUtil
                                .setSmallBtnNormalBg(host.btnHint, true);
                        host.humanDoneHandler(msg.arg1);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * 当AIEngine把计算好的着法返回回来时，执行的操作。
     */
    private void aiReturnHandler(int mv) {

        // humanTurn is set true in every branch below, even when the game ends. After the game
        // ends, gameOver alone blocks further taps.
        gd.makeMoveDecided(mv);
        board.rePaintNormalAnim(gd);
        this.setToken();
        indicator.showMoveIndicator(mv);
        indicator.startMoveAnim(mv, AppStatic.getPiece(gd.pcSquare[Static
                .DST(mv)]));

        // A positive status means a repeated position. repValue turns it into a score read from
        // the side to move.
        int vlRep = gd.repStatus(3);
        // Mate right after the engine's move means the human has lost.
        if (gd.isMate()) {
            gameOver = true;
            humanTurn = true;
            Toast.makeText(board.getContext(), "您输了，请再接再厉", Toast.LENGTH_LONG).show();
            ga.playSound(AppStatic.loseSound, 0, 1.0F, 1.0F);
            // The last argument is true unless the human lost: false for mate here, and !lost for
            // repetition.
            ga.newGamePrepare(gameType, Base.MENU_RESULT_NEW, false);
        } else if (vlRep > 0) {
            vlRep = gd.repValue(vlRep);
            gameOver = true;
            humanTurn = true;
            // The human moves next here, so below -9800 is the human's loss, above 9800 the
            // human's win, and anything between is a draw. Example: -9900 shows the loss text and
            // plays the lose sound.
            boolean lost = vlRep < -9800;
            String hintStr = (lost ? "长打做负，请再接再厉"
                    : (vlRep > 9800 ? "电脑长打，恭喜您取得胜利" : "双方不变做和，幸苦了"));
            Toast.makeText(board.getContext(), hintStr, Toast.LENGTH_LONG).show();
            ga.playSound(lost ? AppStatic.loseSound : AppStatic.winSound, 0, 1.0F, 1.0F);
            ga.newGamePrepare(gameType, Base.MENU_RESULT_NEW, !lost);
        } else {
            humanTurn = true;
        }
    }

    /**
     * 走子完毕后的处理函数，由提示着法和玩家落子触发。
     */
    private void humanDoneHandler(int mv) {
        // A refused move changes neither the position nor the turn; only a message is shown.
        if (gd.makeMoveDecided(mv)) {
            board.rePaintNormalAnim(gd);
            this.setToken();
            // Also clears a selection made before a hint, because the hint path reaches here
            // without going through selectSquareHandler.
            hSeleteSquare = 0;
            indicator.hideSelectIndicator();
            indicator.showMoveIndicator(mv);
            indicator.startMoveAnim(mv, AppStatic.getPiece(gd.pcSquare[Static
                    .DST(mv)]));
            int vlRep = gd.repStatus(3);
            if (gd.isMate()) {
                gameOver = true;
                Toast.makeText(board.getContext(), "恭喜您取得胜利", Toast.LENGTH_LONG).show();
                ga.playSound(AppStatic.winSound, 0, 1.0F, 1.0F);
                ga.newGamePrepare(gameType, Base.MENU_RESULT_NEW, true);
            } else if (vlRep > 0) {
                vlRep = gd.repValue(vlRep);
                gameOver = true;
                // The engine moves next here, so the sign is the reverse of aiReturnHandler: above
                // 9800 means the human loses.
                boolean lost = vlRep > 9800;
                String hintStr = lost ? "长打作负，再接再厉"
                        : (vlRep < -9800 ? "电脑长打，恭喜您取得胜利" : "双方不变作和，幸苦了");
                Toast.makeText(board.getContext(), hintStr, Toast.LENGTH_LONG).show();
                ga.playSound(lost ? AppStatic.loseSound : AppStatic.winSound, 0, 1.0F, 1.0F);
                ga.newGamePrepare(gameType, Base.MENU_RESULT_NEW, !lost);
            } else {
                // Hands the turn to the engine; its reply arrives later as AI_RETURN.
                humanTurn = false;
                ai.startEngine(AILevel, gd);
            }
        } else {
            Toast.makeText(board.getContext(), "这将导致将军", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 落子动画结束时调用，负责重绘和发声，悔棋进行中时推进悔棋。
     */
    public void pcAnimDone() {

        // The handlers switch humanTurn right after starting the animation. True here means the
        // engine's move was just shown, and only that path checks for a capture. Human moves,
        // hints and takeback steps run with humanTurn false and get moveHumanSound.
        int soundID;
        if (humanTurn) {
            soundID = AppStatic.movePcSound;
            if (gd.captured()) {
                soundID = AppStatic.captureSound;
            }
        } else {
            soundID = AppStatic.moveHumanSound;
        }

        ga.playSound(soundID, 0, 1.0F, 1.0F);
        board.rePaintOldDataNoAnim();
        // Any stage other than TB_PRE means a takeback is under way, so the next step runs now
        // that this animation is over.
        if (tbStage != TB_PRE) {
            tackback(btnTakeback);
        }
    }

    /**
     * 用户触摸事件的响应函数，把触摸点换算成方格后交给selectSquareHandler处理。
     *
     * @param x 触摸点的x坐标
     * @param y 触摸点的y坐标
     */
    public void selectSquareAttempt(int x, int y) {
        if (gameOver || !humanTurn || aiHint) { // 对局结束、不是人走或提示进行中时，返回
            return;
        }

        // The board's screen origin from LOCATION is subtracted first, so getSelectedSqIdx
        // receives board-relative coordinates.
        int squareIndex = board.getSelectedSqIdx(x
                - AppStatic.LOCATION[AppStatic.GAME_BOARD][AppStatic.X], y
                - AppStatic.LOCATION[AppStatic.GAME_BOARD][AppStatic.Y]);
        if (squareIndex != -1) { // 返回-1表示没有选中有效方格
            selectSquareHandler(squareIndex);
        }
    }

    /**
     * 用户选中方格后的处理函数。
     */
    private void selectSquareHandler(int sqIndex) {
        /**
         * 用户选中一个有效格时会有三种操作可选:<br/>
         * 1、直接用当前子走完毕。<br/>
         * 2、选中另一个己方的棋子。<br/>
         * 3、选中一个不能走的位置，这意味着选子取消。<br/>
         */
        if (gameOver) { // 对局已结束时不处理
            return;
        }

        // A move takes two taps: the first selects one of the human's pieces, the second names a
        // target or switches to another own piece.
        if (hSeleteSquare == 0) {

            // 首先检查选中的地方上有没有己方的子，有则反馈成功，否则反馈失败(声音+图标)。
            if ((gd.pcSquare[sqIndex] & Static.SIDE_TAG(sdHuman)) != 0) {
                ga.playSound(AppStatic.selectSound, 0, 1.0F, 1.0F);
                hSeleteSquare = sqIndex;
                indicator.showSelectIndicator(hSeleteSquare);
            } else {
                indicator.startErrAnim(sqIndex);
                ga.playSound(AppStatic.illegalSound, 0, 1.0F, 1.0F);
            }
        } else {
            // The move is built from the selected square and the tapped square, and legalMove
            // decides whether it can be played directly.
            int mv = Static.MOVE(hSeleteSquare, sqIndex);
            if (gd.legalMove(mv)) { // 当前子可以直接走棋
                hSeleteSquare = 0;
                indicator.hideSelectIndicator();
                humanDoneHandler(mv);
            } else if ((gd.pcSquare[sqIndex] & Static.SIDE_TAG(sdHuman)) != 0) {
                hSeleteSquare = sqIndex;
                indicator.showSelectIndicator(hSeleteSquare);
                ga.playSound(AppStatic.selectSound, 0, 1.0F, 1.0F);
            } else {
                indicator.hideSelectIndicator();
                indicator.startErrAnim(sqIndex);
                ga.playSound(AppStatic.illegalSound, 0, 1.0F, 1.0F);
            }
        }
    }

    /**
     * 很多指示器动画需要知道绝对坐标，此方法根据方格索引返回格式为(左，上)的相对于屏幕的坐标
     *
     * @param loc 接收坐标返回结果的数组对象
     * @param squareIdx 方格索引
     */
    public final void getSquareLocRelativeToScreen(int[] loc, int squareIdx) {
        board.getSquareLocRelativeToScreen(loc, squareIdx);
    }

    /**
     * The token shows red when side 0 is to move and black otherwise; it is refreshed after setup
     * and after each move.
     */
    private void setToken() {
        if (gd.sdPlayer == 0) {
            token.setBackgroundResource(R.drawable.token_red);
        } else {
            token.setBackgroundResource(R.drawable.token_black);
        }
    }

    /**
     * 对局中途调整AI等级和提示等级
     */
    public void adjust(int AILevel, int hintLevel) {
        // New levels apply from the next startEngine call made by this class.
        this.AILevel = AILevel;
        this.hintLevel = hintLevel;
    }

    public int getAILevel() {
        return AILevel;
    }

    public int getHintLevel() {
        return hintLevel;
    }

    public int getSdHuman() {
        return sdHuman;
    }

    /**
     * 取得当前残局索引。
     */
    public int getEgIdx() {
        return egIdx;
    }

    /**
     * 准备一套干净的GameData和AIEngine，每次开局前调用。
     */
    private final void getCleanAsset() {

        // The first call creates both objects. Later calls keep a clean engine together with its
        // GameData. A used engine is abandoned: its hash table goes to a new engine, and GameData
        // is replaced as well.
        if (gd == null) {
            gd = new GameData();
        }

        if (ai == null) {
            ai = new AIEngine(this, null);
        } else {
            // 引擎不干净时，取出其置换表重建引擎
            if (!ai.isAIEngineClean()) {
                Object reuseableHash = ai.abandonAndExtractHash();
                ai = new AIEngine(this, reuseableHash);
                gd = new GameData();
                Log.e("旧表重建AIEngine", "旧表重建AIEngine");
            } else {
                Log.e("重用AIEngine", "重用AIEngine");
            }
        }
    }
}
