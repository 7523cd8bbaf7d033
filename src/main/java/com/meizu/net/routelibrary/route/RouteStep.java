/*
 * Holds one navigation step, made of its turn direction, instruction text and distance, and maps
 * numeric turn codes to TurnAction values in setDirectionByCode.
 */
package com.meizu.net.routelibrary.route;

public class RouteStep {
	private TurnAction direction;
	private String instruction;
	private int distance;
	public TurnAction getDirection() {
		return direction;
	}
	public void setDirection(TurnAction direction) {
		this.direction = direction;
	}
	public String getInstruction() {
		return instruction;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public int getDistance() {
		return distance;
	}
	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}
	
	/**
   * 根据方向代码来设置方向
   * @param code
   *  2  左
   *  4  左前方
   *  6  左后方
   *  8  掉头
   *  3  右
   *  5  右前方
   *  7  右后方
   * 11  环岛
   * 12  环岛
   * 其他 直行
	 */
public void setDirectionByCode(int code) {
		// Codes 11 and 12 both give ROUNDABOUT, while 9, 10 and any unlisted code, such as 0, give
		// AHEAD. No code yields RIGHT_TURN_ROUND, START or END, so only setDirection can assign
		// those.
		switch (code) {
		case 2:
			direction = TurnAction.LEFT;			
			break;
		case 4:
			direction = TurnAction.LEFT_FRONT;			
			break;
		case 6:
			direction = TurnAction.LEFT_BEHIND;			
			break;
		case 8:
			direction = TurnAction.LEFT_TURN_ROUND;			
			break;			
		case 3:
			direction = TurnAction.RIGHT;			
			break;
		case 5:
			direction = TurnAction.RIGHT_FRONT;			
			break;
		case 7:
			direction = TurnAction.RIGHT_BEHIND;			
			break;
		case 11:
			direction = TurnAction.ROUNDABOUT;			
			break;
		case 12:
			direction = TurnAction.ROUNDABOUT;			
			break;	
		case 9:
		case 10:
		default:
			direction = TurnAction.AHEAD;
			break;
		}		
	}
}
