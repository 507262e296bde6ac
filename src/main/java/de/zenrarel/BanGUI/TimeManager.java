/*
 * Turns a count of seconds into a short German or English text, chosen by BanGUI.german. It uses
 * the largest fitting unit and cuts off the remainder instead of rounding it.
 */
package de.zenrarel.BanGUI;

public class TimeManager {

	public static String calc(long timeInSecond) {
		
		// Example: 90061 seconds gives minutes 1501, hours 25, days 1 and ubrig 1, so the result
		// is "1 day and 1 hours". The hour word stays plural in both branches of this case.
		if(timeInSecond >= 86400) {
			long minutes = (timeInSecond / 60);
			long hours = (minutes / 60);
			long days = hours / 24;
			long ubrig = hours - (days * 24);
			if(days == 1) {
				if(BanGUI.german) {
					return days + " Tag und " + ubrig + " Stunden";
				}else {
					return days + " day and " + ubrig + " hours";
				}
			}else {
				if(BanGUI.german) {
					return days + " Tage und " + ubrig + " Stunden";
				}else {
					return days + " days and " + ubrig + " hours";
				}
			}
		}else if(timeInSecond >= 3600) {
			// Only whole hours are shown, so 7199 seconds gives "1 hour" and the 59 leftover
			// minutes are dropped.
			long minutes = (timeInSecond / 60);
			long hours = (minutes / 60);
			if(hours == 1) {
				if(BanGUI.german) {
					return hours + " Stunde";
				}else {
					return hours + " hour";
				}
			}else {
				if(BanGUI.german) {
					return hours + " Stunden";
				}else {
					return hours + " hours";
				}
			}
		}else if(timeInSecond >= 60) {
			long minutes = (timeInSecond / 60);
			if(minutes == 1) {
				if(BanGUI.german) {
					return minutes + " Minute";
				}else {
					return minutes + " minute";
				}
			}else {
				if(BanGUI.german) {
					return minutes + " Minuten";
				}else {
					return minutes + " minutes";
				}
			}
		}else if(timeInSecond <= 60 && timeInSecond > 0){
			// Only values from 1 to 59 reach this branch, because 60 is caught by the minute case
			// above.
			if(timeInSecond == 1) {
				if(BanGUI.german) {
					return timeInSecond + " Sekunde";
				}else {
					return timeInSecond + " second";
				}
			}else {
				if(BanGUI.german) {
					return timeInSecond + " Sekunden";
				}else {
					return timeInSecond + " seconds";
				}
			}
		}
		// Zero and negative inputs fall through to this fixed text.
		return BanGUI.german ? "0 Sekunden" : "0 seconds";
	}

}
