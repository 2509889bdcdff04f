// Stand-in for the OptimServ card-system server (commercial, not available): answers the optim:: commands of the card-system API from a cardholder file.
package optimserv;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Listens on the port given as first argument; the second argument is the cardholder file, the optional
 * third the key (blank or absent: no encryption). Each line the server sends is 8 characters of length and
 * the hex of the text (AES/ECB/PKCS5 with the key, zero padded to 16, 24 or 32 bytes, when there is one);
 * the client sends the same form (without the length when there is no key) followed by "00". The first
 * line names the server version. Requests are Perl: $input = {Key => 'value', ...};$output=optim::Command($input);
 * answers are Perl hashes with ReturnValue (0 ok, 1 refused, with ReasonText).
 *
 * Cardholder file (properties): cardholder.ID=Full name|card number, account.ID.ACCOUNT=Account name|balance
 * in cents; deposit limits in cents: deposit.minimum, deposit.maximum. Committed deposits are kept (with the
 * day, yyyyMMdd) for the statement commands.
 */
public class OptimServ
{
  private static final Pattern ENTRY = Pattern.compile("(\\w+)\\s*=>\\s*'((?:[^'\\\\]|\\\\.)*)'");
  private static final Pattern COMMAND = Pattern.compile("optim::(\\w+)\\(");

  private final Properties _data;
  private final byte[] _key;
  /** Committed deposits: account key, day (yyyyMMdd), amount in cents. */
  private final List<String[]> _deposits = new ArrayList<>();

  OptimServ(Properties data, String key)
  {
    _data = data;
    _key = (key == null || key.trim().length() == 0) ? null : keyBytes(key);
  }

  public static void main(String[] args) throws Exception
  {
    Properties data = new Properties();
    try (FileInputStream in = new FileInputStream(args[1]))
    {
      data.load(in);
    }
    OptimServ server = new OptimServ(data, args.length > 2 ? args[2] : null);
    try (ServerSocket socket = new ServerSocket(Integer.parseInt(args[0])))
    {
      System.out.println("OptimServ stand-in listening on " + socket.getLocalPort());
      while (true)
      {
        Socket client = socket.accept();
        new Thread(() -> server.serve(client)).start();
      }
    }
  }

  void serve(Socket client)
  {
    Map<String, Integer> pending = new HashMap<>();
    try (Socket socket = client)
    {
      BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
      OutputStream out = socket.getOutputStream();
      send(out, "{ServerVersion => 'OptimServ stand-in 1.0',}");
      String line;
      while ((line = in.readLine()) != null)
      {
        String request = decode(line);
        Matcher command = COMMAND.matcher(request);
        String name = command.find() ? command.group(1) : "";
        Map<String, String> input = new HashMap<>();
        Matcher entry = ENTRY.matcher(request);
        while (entry.find())
        {
          input.put(entry.group(1), entry.group(2).replaceAll("\\\\(.)", "$1"));
        }
        if (name.equals("ServerBail"))
        {
          break;
        }
        String answer = answer(name, input, pending);
        System.out.println(name + " " + input.get("Cardholder") + " -> " + answer);
        send(out, answer);
      }
    }
    catch (Exception e)
    {
      System.out.println("client gone: " + e);
    }
  }

  String answer(String command, Map<String, String> input, Map<String, Integer> pending)
  {
    String cardholder = input.get("Cardholder");
    String holder = (cardholder == null) ? null : _data.getProperty("cardholder." + cardholder);
    if (command.equals("BeginWork") || command.equals("RollbackWork"))
    {
      pending.clear();
      return ok("");
    }
    if (command.equals("CommitWork"))
    {
      synchronized (_data)
      {
        for (Map.Entry<String, Integer> deposit : pending.entrySet())
        {
          String[] account = _data.getProperty(deposit.getKey()).split("\\|");
          _data.setProperty(deposit.getKey(), account[0] + "|" + (Integer.parseInt(account[1]) + deposit.getValue()));
          _deposits.add(new String[] {deposit.getKey(), new SimpleDateFormat("yyyyMMdd").format(new Date()), String.valueOf(deposit.getValue())});
        }
      }
      pending.clear();
      return ok("");
    }
    if (holder == null)
    {
      return refused("Cardholder not found");
    }
    String[] holderFields = holder.split("\\|");
    if (command.equals("CardholderLookup"))
    {
      return ok("Cardholder => '" + cardholder + "', CardholderCampusID => '" + cardholder + "', CardholderCard => '"
                + holderFields[1] + "', CardholderName => '" + holderFields[0] + "', CardholderIssueDate => '2006-01-01', ");
    }
    if (command.equals("CardholderAccountList"))
    {
      StringBuilder accounts = new StringBuilder("Data => {");
      for (Map.Entry<String, String> account : accounts(cardholder).entrySet())
      {
        accounts.append("'").append(account.getKey()).append("' => '").append(account.getValue().split("\\|")[0]).append("', ");
      }
      return ok(accounts.append("}, ").toString());
    }
    if (command.equals("CardholderStatementTransactions"))
    {
      StringBuilder data = new StringBuilder("Data => {");
      int count = 0;
      synchronized (_data)
      {
        for (String[] deposit : _deposits)
        {
          if (deposit[0].startsWith("account." + cardholder + ".") && deposit[1].compareTo(input.get("StartDate")) >= 0
              && deposit[1].compareTo(input.get("EndDate")) <= 0)
          {
            data.append("'").append(count++).append("' => {Account => '").append(deposit[0].substring(("account." + cardholder + ".").length()))
                .append("', Date => '").append(deposit[1]).append("', Amount => '").append(deposit[2])
                .append("', TransactionType => 'Deposit', LocationName => 'Web deposit', }, ");
          }
        }
      }
      return ok("CurrentStart => '" + input.get("StartDate") + "', CurrentEnd => '" + input.get("EndDate") + "', Count => '" + count + "', "
                + data.append("}, "));
    }
    String accountKey = "account." + cardholder + "." + input.get("Account");
    String account = _data.getProperty(accountKey);
    if (account == null)
    {
      return refused("Account not found");
    }
    if (command.equals("CardholderAccountQueryBalance"))
    {
      return ok("Balance => '" + account.split("\\|")[1] + "', ");
    }
    if (command.equals("CardholderStatementAccountBalance"))
    {
      // the balance at the end of the day: today's less the deposits made after it
      int balance = Integer.parseInt(account.split("\\|")[1]);
      synchronized (_data)
      {
        for (String[] deposit : _deposits)
        {
          if (deposit[0].equals(accountKey) && deposit[1].compareTo(input.get("Date")) > 0)
          {
            balance -= Integer.parseInt(deposit[2]);
          }
        }
      }
      return ok("Balance => '" + balance + "', Type => 'Stored value', Date => '" + input.get("Date") + "', ");
    }
    if (command.equals("CardholderAccountDepositLimitLookup"))
    {
      return ok("AccountPlanWebDepositMinimum => '" + _data.getProperty("deposit.minimum", "0")
                + "', AccountPlanWebDepositMaximum => '" + _data.getProperty("deposit.maximum", "100000") + "', ");
    }
    if (command.equals("CardholderAccountDeposit"))
    {
      int amount;
      try
      {
        amount = Integer.parseInt(input.get("Amount"));
      }
      catch (NumberFormatException e)
      {
        return refused("Invalid amount");
      }
      if (amount < Integer.parseInt(_data.getProperty("deposit.minimum", "0"))
          || amount > Integer.parseInt(_data.getProperty("deposit.maximum", "100000")))
      {
        return refused("Amount outside the deposit limits");
      }
      pending.merge(accountKey, amount, Integer::sum);
      return ok("");
    }
    return refused("Unknown command " + command);
  }

  private Map<String, String> accounts(String cardholder)
  {
    Map<String, String> accounts = new TreeMap<>();
    String prefix = "account." + cardholder + ".";
    for (String name : _data.stringPropertyNames())
    {
      if (name.startsWith(prefix))
      {
        accounts.put(name.substring(prefix.length()), _data.getProperty(name));
      }
    }
    return accounts;
  }

  private static String ok(String fields)
  {
    return "{ReturnValue => '0', " + fields + "}";
  }

  private static String refused(String reason)
  {
    return "{ReturnValue => '1', ReasonText => '" + reason.replace("'", "\\'") + "', }";
  }

  private String decode(String line) throws Exception
  {
    String hex = line.endsWith("00") ? line.substring(0, line.length() - 2) : line;
    if (_key == null)
    {
      return new String(hexToBytes(hex), StandardCharsets.ISO_8859_1);
    }
    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(_key, "AES"));
    String text = new String(cipher.doFinal(hexToBytes(hex.substring(8))), StandardCharsets.ISO_8859_1);
    return text.replaceAll("\u0000+$", "");
  }

  private void send(OutputStream out, String text) throws Exception
  {
    byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
    if (_key != null)
    {
      Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(_key, "AES"));
      bytes = cipher.doFinal(bytes);
    }
    StringBuilder line = new StringBuilder(String.format("%08d", text.length()));
    for (byte b : bytes)
    {
      line.append(String.format("%02x", b & 0xff));
    }
    out.write(line.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
    out.flush();
  }

  private static byte[] keyBytes(String key)
  {
    byte[] text = key.getBytes(StandardCharsets.ISO_8859_1);
    byte[] bytes = new byte[text.length <= 16 ? 16 : (text.length <= 24 ? 24 : 32)];
    System.arraycopy(text, 0, bytes, 0, Math.min(text.length, bytes.length));
    return bytes;
  }

  private static byte[] hexToBytes(String hex)
  {
    byte[] bytes = new byte[hex.length() / 2];
    for (int i = 0; i < bytes.length; i++)
    {
      bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
    }
    return bytes;
  }
}
