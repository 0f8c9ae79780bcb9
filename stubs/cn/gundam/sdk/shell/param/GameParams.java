// Stand-in for the UC game SDK's holder of the debug flag and the game's parameters.
package cn.gundam.sdk.shell.param;

import cn.gundam.sdk.shell.open.ParamInfo;

public class GameParams {

    public static final GameParams INSTANCE = new GameParams();

    private boolean debug;
    private ParamInfo gameParams;

    private GameParams() {
    }

    public GameParams setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public GameParams setGameParams(ParamInfo gameParams) {
        this.gameParams = gameParams;
        return this;
    }
}
