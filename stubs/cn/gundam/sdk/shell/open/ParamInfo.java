// Stand-in for the UC game SDK's game parameters that a game passes as "gameParams".
package cn.gundam.sdk.shell.open;

public class ParamInfo {
}
