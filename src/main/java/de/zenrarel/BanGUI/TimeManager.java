package de.zenrarel.BanGUI;

public class TimeManager {

	/**
	 * Formats seconds using the largest fitting unit and truncates rather than rounds, e.g. 7199
	 * gives 1 hour. Text is German when BanGUI.german is set.
	 */
	public static String calc(long timeInSecond) {
		
		if(timeInSecond >= 86400) {
			long res1 = (timeInSecond / 60);
			long res2 = (res1 / 60);
			long res3 = res2 / 24;
			// Example: 90000 s gives 1500 min, 25 h, 1 day with 1 hour left over.
			long ubrig = res2 - (res3 * 24);
			if(res3 == 1) {
				if(BanGUI.german) {
					return res3 + " Tag und " + ubrig + " Stunden";
				}else {
					return res3 + " day and " + ubrig + " hours";
				}
			}else {
				if(BanGUI.german) {
					return res3 + " Tage und " + ubrig + " Stunden";
				}else {
					return res3 + " days and " + ubrig + " hours";
				}
			}
		}else if(timeInSecond >= 3600) {
			long res1 = (timeInSecond / 60);
			long res2 = (res1 / 60);
			if(res2 == 1) {
				if(BanGUI.german) {
					return res2 + " Stunde";
				}else {
					return res2 + " hour";
				}
			}else {
				if(BanGUI.german) {
					return res2 + " Stunden";
				}else {
					return res2 + " hours";
				}
			}
		}else if(timeInSecond >= 60) {
			long res1 = (timeInSecond / 60);
			if(res1 == 1) {
				if(BanGUI.german) {
					return res1 + " Minute";
				}else {
					return res1 + " minute";
				}
			}else {
				if(BanGUI.german) {
					return res1 + " Minuten";
				}else {
					return res1 + " minutes";
				}
			}
		}else if(timeInSecond <= 60 && timeInSecond > 0){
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
		// Reached for zero and negative input.
		return BanGUI.german ? "0 Sekunden" : "0 seconds";
	}

}
