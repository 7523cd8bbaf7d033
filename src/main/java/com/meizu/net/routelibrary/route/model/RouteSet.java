/*
 * Holds up to four alternative routes in fixed fields plus a selected index, which is stored as
 * given and not checked against the routes that are set.
 */
package com.meizu.net.routelibrary.route.model;

public class RouteSet {

  private int selectedIndex;

  private RouteInfo firstRoute;
  private RouteInfo secondRoute;
  private RouteInfo thirdRoute;
  private RouteInfo fourthRoute;

  public int getSelectedIndex() {
    return selectedIndex;
  }

  public void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
  }

  public RouteInfo getFirstRoute() {
    return firstRoute;
  }

  public void setFirstRoute(RouteInfo firstRoute) {
    this.firstRoute = firstRoute;
  }

  public RouteInfo getSecondRoute() {
    return secondRoute;
  }

  public void setSecondRoute(RouteInfo secondRoute) {
    this.secondRoute = secondRoute;
  }

  public RouteInfo getThirdRoute() {
    return thirdRoute;
  }

  public void setThirdRoute(RouteInfo thirdRoute) {
    this.thirdRoute = thirdRoute;
  }

  public RouteInfo getFourthRoute() {
    return fourthRoute;
  }

  public void setFourthRoute(RouteInfo fourthRoute) {
    this.fourthRoute = fourthRoute;
  }

  /**
   * True once the first three routes are set, whether or not the fourth is.
   */
  public boolean isComplete() {
    return firstRoute != null && secondRoute != null && thirdRoute != null;
  }
}
