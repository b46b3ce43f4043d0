/*
 * Sends the song-info broadcast twice, one second apart, with index and total 1.
 */
package ru.norrirel.flycontrolcenter.experimental;

//Поток для запуска
class SendSongInfoThread extends Thread {
    @Override
    public void run() {
        MyTestFlyAudio.sendSongInfo(1, 1);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        MyTestFlyAudio.sendSongInfo(1, 1);
    }
}
