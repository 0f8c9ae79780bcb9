// Stand-in for the UC game SDK's log collector: one instance, collects nothing.
package cn.uc.gamesdk.log;

public class LogCollector {

    private static final LogCollector INSTANCE = new LogCollector();

    private LogCollector() {
    }

    public static LogCollector getInstance() {
        return INSTANCE;
    }
}
