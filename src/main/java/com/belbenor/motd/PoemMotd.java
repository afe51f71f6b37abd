/*
 * Builds the server-list MOTD from a line of JSON fetched from the configured PoemUrl, and handles
 * the poem admin command with its tab completion. onEnable loads the config, registers this class
 * as listener, may check UpdateUrl, starts a one-second Timer that counts cooltime down to zero,
 * and registers SomeExpansion when PlaceholderAPI is enabled. A ping refetches only when cooltime
 * is zero, then resets it from CoolTime, copies word, author, time and date into the expansion's
 * fields, and fills the Format template through PlaceholderAPI. Messages pass through
 * toTraditional, which runs ZHConverter when Traditional is set.
 */
package com.belbenor.motd;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class PoemMotd extends JavaPlugin implements Listener{
	public JSONObject obj;
	public JSONObject obj2;

	
	public String lastest;
	public String poem;
	public String word;
	public String author;
	public Boolean update;
	/**
	 * Shared between the Timer thread, which decrements it each second, and the ping handler,
	 * which resets it; zero means the next ping fetches again.
	 */
	public volatile int cooltime;
	public LocalDateTime dt;

	public String nowTime;
	public String nowDate;
	
	public String online;
	public String maxPlayer;
	
	public SomeExpansion se;
	public Random r;
	public Timer timer;
	
   @Override
   // 启用时
   public void onEnable() {
	   //检查配置文件
	   if (!new File(this.getDataFolder() + File.separator + "config.yml").exists()) {
		    this.saveDefaultConfig();
		}
	    reloadConfig();   
	    //输出启动
	   outPut("§e-----------------------");
	   outPut("§bPoemMotd §dBy ExampleDev");
	   outPut("§bVersion: "+this.getDescription().getVersion());
	   outPut("§chttp://www.plugin-home.example");
	   outPut("§e-----------------------");
	   
	   //注册监听
	   Bukkit.getPluginManager().registerEvents(this, this);
	   
	   //更新检测
	   if(getConfig().getBoolean("updateCheck") == true) {
		   updateCheck();
	   }
	   
	   //CoolTime
	   cooltime=0;
	   // Ticks once a second after a one-second delay; with CoolTime set to 30, a new fetch is
	   // allowed about 30 seconds after the previous one.
	   timer = new Timer();
	   TimerTask task=new TimerTask() {
		   public void run() {
			   if(cooltime>0) {
				   cooltime--;
			   }
		   }
	   };
	   timer.schedule(task,1000,1000);
	   
	   
	   //PlaceholderAPI
	   if(Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
		    // se is assigned only here, when PlaceholderAPI is enabled.
		    se = new SomeExpansion();
			se.register();
			outPut("§b[PoemMotd]§a成功载入PlaceholderAPI");
	   }
	   else {
		   outPut("§b[PoemMotd]§c无法加载PlaceholderAPI,可能会影响正常使用");
	   }
   }
   
   // 服务器列表Ping时刷新MOTD
   @EventHandler
   public void onServerListPing(ServerListPingEvent event) {
	   // cooltime is reset before the fetch, so a failed fetch still waits the full CoolTime
	   // before the next try.
	   if(cooltime==0) {
		   cooltime=getConfig().getInt("CoolTime");
		   try{
				URL url = new URL(getConfigS("PoemUrl"));
				InputStream is= url.openStream();
				BufferedReader br=new BufferedReader(new InputStreamReader(is, "UTF-8"));
				
				// Only the first line of the response is parsed, so the JSON object must fit on
				// one line and carry string fields word and author.
				poem=br.readLine();
				br.close();
				
				JSONParser parser = new JSONParser();
				obj = (JSONObject) parser.parse(poem);
				
				word=(String) obj.get("word");
				author=(String) obj.get("author");
				
				if(getConfigB("Traditional")) {
					word=toTraditional(word);
					author=toTraditional(author);
				}
				
				//Placeholder
				dt = LocalDateTime.now();
				// Parts are not zero-padded: 9 hours, 5 minutes and 3 seconds give 9:5:3, and
				// month 3 day 7 end the date in -3-7.
				nowTime=dt.getHour()+":"+dt.getMinute()+":"+dt.getSecond();
				nowDate=dt.getYear()+"-"+dt.getMonthValue()+"-"+dt.getDayOfMonth();
				se.realtime=nowTime;
				se.realdate=nowDate;
				se.word=word;
				se.author=author;
				if(getConfigB("Debug")) {
					if(poem==null) {
						outPut("§b[PoemMotd]§c获取诗词失败");
					}
					else {
							outPut("§b[PoemMotd]§a成功获取诗词>>>§e"+word);

					}
				}
			}catch(Exception e) {
				// Any failure in the block, whether network, parse or cast, leaves word and author
				// as they were, so the last good poem keeps being served.
				if(getConfigB("Debug")) {
					outPut("§b[PoemMotd]§c获取诗词失败");
				}
			}
	   }
	   
	   // word is null only until the first successful fetch; until then DefaultMotd is shown with
	   // & color codes turned into §.
	   if(word==null) {
		   event.setMotd(getConfigS("DefaultMotd").replace("&","§"));
		   if(getConfigB("Debug")) {
			   outPut("§b[PoemMotd]§c无法刷新MOTD>>>§e"+event.getAddress().getHostAddress());   
		   }
	   }
	   else {
		   // Placeholders are resolved with no player, so only ones that don't need a player, such
		   // as %poemmotd_word%, give values here.
		   event.setMotd(PlaceholderAPI.setPlaceholders((Player) null, getConfigS("Format").replace("&","§")));
		   if(getConfigB("Debug")) {
			   outPut("§b[PoemMotd]§a成功刷新MOTD>>>§e"+event.getAddress().getHostAddress());   
		   }
	   }
	   
   }
   
   //Tab
   @Override
   public List<String> onTabComplete(CommandSender sender, Command command,String alias, String[] args) {
       // Subcommands are offered for the first argument, and the [MOTD] hint for the second when
       // the first is setmotd; both checks use the typed alias rather than the command name.
       String[] commands = { "help", "reload", "version","setMotd" };
       String[] TabMotd= {"[MOTD]"};
       List<String> cmdls = new ArrayList<String>();
       if(alias.equalsIgnoreCase("poem") && sender.hasPermission("PoemMotd.admin")){
           if(args.length == 1){
      	   cmdls=Arrays.asList(commands);
           }
       }
       

       if(alias.equalsIgnoreCase("poem") && sender.hasPermission("PoemMotd.admin") && args[0].equalsIgnoreCase("setmotd")){
           if(args.length == 2){
      	   cmdls=Arrays.asList(TabMotd);
           }
       }
       return cmdls;
   }
   
   //命令
   @Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
	   
	   if (cmd.getName().equalsIgnoreCase("poem") && args.length > 0 && args[0].equalsIgnoreCase("setMotd")) {
		   if(sender.hasPermission("PoemMotd.admin")) {
			   String smotd="";
			   // Every later argument is followed by a space, so /poem setMotd &aHi
			   // %poemmotd_word% stores "&aHi %poemmotd_word% " as Format, trailing space
			   // included.
			   for(int i=1;i<args.length;i++) {
				   smotd+=args[i]+" ";
			   }
			   if(smotd!=null && smotd!="") {
				   getConfig().set("Format",  smotd);
				   sender.sendMessage(toTraditional("§b[PoemMotd]§a格式设置成功"));
				   saveConfig();
			   }
			   else {
				   sender.sendMessage(toTraditional("§b[PoemMotd]§c错误格式,请检查后再重试"));
			   }
		   }
		   else {
			   sender.sendMessage(toTraditional("§b[PoemMotd]§c你没有权限这么做"));
		   }
		   return true;
	   }
	   else if (cmd.getName().equalsIgnoreCase("poem") && args.length == 1) {
		   if(args[0].equalsIgnoreCase("reload")) {
			   if(sender.hasPermission("PoemMotd.admin")) {
				    PluginManager pluginManager = this.getServer().getPluginManager();
					// Disabling and then enabling reruns onEnable, which reloads the config,
					// registers the listener and the expansion again, restarts the cool-time timer
					// and may check for updates.
					pluginManager.disablePlugin(this); // 禁用插件
					pluginManager.enablePlugin(this); // 启用插件
					sender.sendMessage(toTraditional("§b[PoemMotd]§a重载完成"));
			   }
			   else {
				   sender.sendMessage(toTraditional("§b[PoemMotd]§c你没有权限这么做"));
			   }
			   return true;
		   }
		   else if(args[0].equalsIgnoreCase("help")) {
			   if(sender.hasPermission("PoemMotd.admin")) {
				   sender.sendMessage(toTraditional("§e--------------------\n§bPoemMotd §dBy ExampleDev\n§b/poem help §e查看帮助\n§b/poem version §e查看版本\n§b/poem reload §e重载插件\n§b/poem setMotd [MOTD] §e设置MOTD\n§e--------------------"));
			   }
			   else {
				   sender.sendMessage(toTraditional("§b[PoemMotd]§c你没有权限这么做"));
			   }
			   return true;
		   }
		   else if(args[0].equalsIgnoreCase("version")) {
			   if(sender.hasPermission("PoemMotd.admin")) {
				   sender.sendMessage(toTraditional("§e--------------------\n§bPoemMotd §dBy ExampleDev\n§bVersion: "+ this.getDescription().getVersion()+"\n§chttp://www.plugin-home.example\n§e--------------------"));
			   }
			   else {
				   sender.sendMessage(toTraditional("§b[PoemMotd]§c你没有权限这么做"));
			   }
			   return true;
		   }
	   }
	   sender.sendMessage(toTraditional("§b[PoemMotd]§c未知指令,请检查后再试"));
	   return true;
   }
   
   //检查更新
   public void updateCheck() {
	   // The first line read from UpdateUrl is compared with the plugin version ignoring case; a
	   // failed read leaves lastest null and reports failure, and update records whether the two
	   // differ.
	   lastest=null;
	   try{
		    URL url = new URL(getConfigS("UpdateUrl"));
		    InputStream is= url.openStream();
		    BufferedReader br=new BufferedReader(new InputStreamReader(is, "UTF-8"));
	    	lastest=br.readLine();
		    br.close();
		}catch(Exception e) {
			
		}
	   if(lastest== null) {
		   outPut("§b[PoemMotd]§c检查更新失败");
		   update=false;
	   }
	   else if(this.getDescription().getVersion().equalsIgnoreCase(lastest)) {
		   outPut("§b[PoemMotd]§a当前已经是最新版本");
		   update=false;
	   }
	   else {
		   outPut("§b[PoemMotd]§c检测到新版本:"+lastest);
		   update=true;
	   }
   }
   
   //获取配置文件
   public String getConfigS(String str) {
	   return getConfig().getString(str);
   }
   
   public Boolean getConfigB(String str) {
	   return getConfig().getBoolean(str);
   }
   
   //关闭插件
	@Override
	public void onDisable() {
        // Stops the countdown thread; onEnable always creates a fresh Timer, which the reload
        // command relies on.
        timer.cancel();
        outPut("§b[PoemMotd]§a已成功卸载,感谢您的使用");
	}
	
	public void outPut(String s) {
		if(getConfigB("Traditional")) {
			s=ZHConverter.convert(s,0);
		}
		Bukkit.getConsoleSender().sendMessage(toTraditional(s));
	}
	
	public void say(String s) {
		Bukkit.broadcastMessage(toTraditional(s));
	}
	
	/**
	 * Returns s unchanged unless Traditional is true; the config is read on every call, so a
	 * reload takes effect at once.
	 */
	public String toTraditional(String s) {
		if(getConfigB("Traditional")) {
			s=ZHConverter.convert(s,0);
		}
		return s;
	}
	

   
}
