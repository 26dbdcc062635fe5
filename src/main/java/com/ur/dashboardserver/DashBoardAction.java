package com.ur.dashboardserver;

/**
 * One command of the dashboard server: it says whether it understands a line and answers it with
 * one reply line.
 */
public interface DashBoardAction {
    boolean canHandleMessage(String input);

    String execute(String inputLine);
}
