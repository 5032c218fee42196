package selveria.cfmu.chmi.log;

import selveria.cfmu.chmi.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

/**
 * WARNING: This is not multithread-safe.
 * We assume that there is always only one thread writing log messages.
 */
@SuppressWarnings("boxing")
public class ChmiFileAppender extends org.apache.log4j.FileAppender {

   /**
    * Archived zip files whose age in whole days reaches this count are deleted, unless
    * setLengthOfHistory changes it.
    */
   private static final int DEFAULT_FILE_RETIREMENT_AGE = 7; // In days
   /**
    * Rollover sequence numbers run from 1 to 999, then wrap to 0 and reuse earlier archive names.
    */
   private static final int MAX_ROLLOVER_SEQ_NO = 999;
   private static final int MAX_HISTORY = 356;
   private static final String ZIP_FILE_EXTENSION = ".zip";
   private static final String LOG_FILE_EXTENSION = ".log";
   private static final String APPENDER_NAME = "ChmiFileAppender";


   private int rolloverCount = 0;
   private int numHistoryDays = DEFAULT_FILE_RETIREMENT_AGE; // In days
   /**
    * Size in bytes at which subAppend rolls over; 10*1024*1024 = 10,485,760.
    */
   private long maxFileSize = 10*1024*1024; // In bytes
   /**
    * Day number (see millisToDays) of the last old-file sweep. It starts at construction, so the
    * first sweep waits for the day to change.
    */
   private long currentDay;

   private boolean deleteOldArchivedLogFiles = true;

   private SimpleDateFormat simpleDateFormat;
   private String datePattern = "yyyyMMdd-HHmm";
   /**
    * fileName as it was set, before activateOptions added the date marker.
    */
   private String undatedFileName;

   public ChmiFileAppender(){
      // Set the current day
      currentDay = millisToDays(System.currentTimeMillis());
      setName(APPENDER_NAME);
   }

   /* (non-Javadoc)
    * @see org.apache.log4j.WriterAppender#setQWForFiles(java.io.Writer)
    */
   @Override
   protected void setQWForFiles(Writer writer) {
      // subAppend and setFile cast qw to CountingQuietWriter to read and seed the byte count, so
      // any other writer type makes them throw ClassCastException.
      qw = new org.apache.log4j.helpers.CountingQuietWriter(writer, errorHandler);
   }

   /**
    * Appends the event and rolls over once the file has reached the maximum size.
    *
    * @param event the event to log
    */
   @Override
   protected void subAppend(LoggingEvent event) {
      // The size check runs after the write, so a file can exceed maxFileSize by up to one event
      // before it rolls.
      super.subAppend(event);
      if (fileName != null && ((org.apache.log4j.helpers.CountingQuietWriter) qw).getCount() >= maxFileSize) {
         rollOver();
      }
   }

   /**
    * Implementation overridden to handle FileLength maintenance.
    *
    * This method is overridden so that the file size can be tracked on
    * a per file basis.
    * @param fileName The path of the log file.
    * @param append If true, will append to fileName. Otherwise will truncate
    * fileName.
    */
   @Override
   public synchronized void setFile(String fileName, boolean append, boolean bufferedIO, int bufferSize) throws IOException {
      super.setFile(fileName, append, this.bufferedIO, this.bufferSize);
      // When appending, the counter starts at the file's current length so the size limit covers
      // bytes already there; a truncated file starts at 0.
      if(append) {
         File f = new File(fileName);
         ((org.apache.log4j.helpers.CountingQuietWriter) qw).setCount(f.length());
      }
   }

   public void setMaximumFileSize(long maxFileSize){
      this.maxFileSize = maxFileSize;
   }

   /**
    * Sets the number of days archived log files are kept.
    *         A length of less than one or greater than
    *         MAX_HISTORY causes an IllegalArgumentException to be thrown.
    */
   public void setLengthOfHistory(int numHistoryDays) {
      // The accepted range is 1 to MAX_HISTORY inclusive; zero is rejected too.
      if (numHistoryDays<1) {
         throw new IllegalLog4JPropertyValue("lengthOfHistory cannot be negative ("+numHistoryDays+")");
      }
      if (numHistoryDays > MAX_HISTORY) {
         throw new IllegalLog4JPropertyValue("lengthOfHistory cannot be > "+MAX_HISTORY);
      }
      this.numHistoryDays = numHistoryDays;
   }

   public int getLengthOfHistory(){
      return numHistoryDays;
   }

   public void setDatePattern(String pattern){
      this.datePattern = pattern;
   }

   public void deleteOldArchivedLogFiles(boolean onOrOff){
      this.deleteOldArchivedLogFiles = onOrOff;
   }

   @Override
   public void activateOptions(){
      if(datePattern == null || fileName == null) {
         LogLog.error("Either Filename or DatePattern options are not set for ["+ name + "].");
      } else {
         // fileName gets '.', the current time in datePattern and '.log' appended, so 'app'
         // becomes 'app.<yyyyMMdd-HHmm>.log'. The marker is fixed here, and every rollover reuses
         // it.
         simpleDateFormat = new SimpleDateFormat(datePattern);
         undatedFileName = fileName;
         String dateMarker = simpleDateFormat.format(new Date());
         fileName += '.' + dateMarker + LOG_FILE_EXTENSION;
         super.activateOptions();
      }
   }

   private void rollOver() {
      // The sequence goes 1, 2, ... 999, then 1000 % 1000 = 0, 1, ...; a wrapped number replaces
      // the archive with the same number (see compressLogFile).
      rolloverCount++;

      // Wrap the sequence number around after MAX_ROLLOVER_SEQ_NO.
      rolloverCount %= MAX_ROLLOVER_SEQ_NO + 1;

      LogLog.debug("Rolling over.. " + fileName + "." + rolloverCount);

      // The file is closed before it is renamed to <fileName>.<n>, and fileName is then reopened
      // empty (append false), or appended to when the rename failed.
      this.closeFile();

      String oldFileName= getFile();
      File oldFile = new File(oldFileName);
      File newFile = new File(oldFileName + '.' + rolloverCount);
      boolean renamed = oldFile.renameTo(newFile);

      try {
         setFile(fileName, !renamed, bufferedIO, bufferSize);
      }
      catch(IOException e) {
         LogLog.error("setFile(" + fileName + ", " + !renamed + ") call failed.", e);
      }

      // The renamed file is zipped to <fileName>.<n>.zip and removed only if compression succeeds.
      String compressedLogFilename = fileName + '.' + rolloverCount + ZIP_FILE_EXTENSION;
      compressLogFile(newFile, compressedLogFilename);

      // Old archives are swept at most once per day change, on the first rollover after it; if
      // there is no rollover, no sweep happens.
      if(deleteOldArchivedLogFiles){
         long today = millisToDays(System.currentTimeMillis());
         if(today != currentDay){
            deleteAllOldFiles();
            currentDay = today;
         }
      }
   }

   private static void compressLogFile(File currentLogFile, String compressedLogFilename) {
      String uncompressedLogFilename = currentLogFile.getAbsolutePath();
      File newLogFile = new File(compressedLogFilename);
      // An archive left from an earlier wrap of the sequence number is removed first.
      if (newLogFile.exists()){
         newLogFile.delete();
      }

      try {
         LogLog.debug("Compressing " + uncompressedLogFilename);
         FileUtils.compressFileTo(uncompressedLogFilename, compressedLogFilename);

         // succeeded -> get rid of current log file
         currentLogFile.delete();
      }
      catch (IOException ioException)
      {
         LogLog.warn("Problem while compressing "+ uncompressedLogFilename, ioException);
      }
   }

   private void deleteAllOldFiles() {
      // Deletion runs on its own thread so rollOver returns without waiting; that thread reads
      // fileName and numHistoryDays while logging goes on.
      Thread fileWiperThread = new Thread(new Runnable(){

         public void run() {
            File logsDirectory = new File(getFile()).getParentFile();
            File[] allLogFiles = findAllLogFiles(logsDirectory);

            long now =  System.currentTimeMillis();
            for(int i=0;i<allLogFiles.length;i++){
               File logFile = allLogFiles[i];
               if(isOld(logFile, now)){
                  boolean deletedOK = logFile.delete();
                  if(!deletedOK){
                     LogLog.error("Deletion of old log file failed ("+logFile+")");
                  }
               }
            }

         }
      });

      fileWiperThread.setName("ChmiFileAppender's old log file deleter");
      fileWiperThread.start();

   }

   /**
    * Age is truncated to whole days. With 7 history days, a file 6 days 23 hours old (6) is kept,
    * and one 7 days 1 hour old (7) is deleted.
    */
   private boolean isOld(File logFile, long now) {

      long fileStamp = logFile.lastModified();
      long fileAge = now -fileStamp;
      long fileAgeInDays = millisToDays(fileAge);

      return fileAgeInDays >= numHistoryDays;
   }

   private File[] findAllLogFiles(File logsDirectory){
      String baseFilename = new File(undatedFileName).getName();
      // Candidates are zip files named after the log's base name, with any date marker, which
      // covers the archives made by rollOver in this and earlier runs; a .log file never matches.
      String zipFilenameRegexPattern = baseFilename + "\\..*\\" + LOG_FILE_EXTENSION + "\\..*\\" + ZIP_FILE_EXTENSION;

      return FileUtils.findMatchingFiles(logsDirectory, zipFilenameRegexPattern);
   }

   /**
    * With hyperTime set, one second counts as one day. This scales both the daily sweep and the
    * ages of archived files.
    */
   private static long millisToDays(long millis){
      int divider = 24*60*60*1000;
      if(hyperTime){
         divider = 1000;
      }
      return millis/divider;
   }

   private static boolean hyperTime = false;
   public static void setHyperTime(boolean hyperTime) {
      ChmiFileAppender.hyperTime = hyperTime;
   }

   /**
    * An interrupt is logged and swallowed; the thread's interrupt flag stays cleared.
    */
   public static void delay(int delay){
      try{
         Thread.sleep(delay);
      } catch(InterruptedException irq) {
         LogLog.error(irq.getMessage());
      }
   }
}
