/*
 * Gives each test class three freshly loaded MariaDB test databases and an SMTP server running in
 * the same JVM. The first @BeforeAll in a run creates the schemas once, and every @BeforeEach
 * empties all tables and reloads the example data. GreenMail runs in its own class loader and is
 * driven only through reflection. The static helpers then read the mail it received, query the
 * databases, and pull the text out of mail bodies and PDF attachments.
 */
package rotinas.adapter.envio;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.slf4j.LoggerFactory;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

/**
 * Runs each test on the shipped schema and the README's example data (src/main/sql), loaded into
 * the test databases of src/test/resources/conf.properties, with an in-process SMTP server.
 */
abstract class BaseTeste {

	/**
	 * Every file path is resolved against this root; the basedir system property overrides
	 * "../..", which is taken relative to the working directory.
	 */
	static final String BASEDIR = System.getProperty("basedir", "../..");
	/**
	 * Each name stands for the database adapter_<name>_teste and the schema file
	 * src/main/sql/<name>.sql.
	 */
	static final String[] BANCOS = { "financeiro", "comercial", "terceiros" };

	private static boolean esquemaCriado = false;
	/**
	 * Held as Object because its class comes from the isolated loader: a cast to the GreenMail
	 * imported here would throw ClassCastException.
	 */
	private static Object greenMail;

	@BeforeAll
	static void iniciar() throws Exception {
		new File("logs").mkdirs();
		if (!esquemaCriado) {
			for (String banco : BANCOS) {
				// Run with no database selected, since the databases are created by this same
				// statement.
				mariadb(null, "DROP DATABASE IF EXISTS adapter_" + banco + "_teste; CREATE DATABASE adapter_" + banco + "_teste CHARACTER SET utf8mb4;");
				mariadb("adapter_" + banco + "_teste", ler("src/main/sql/" + banco + ".sql"));
			}
			esquemaCriado = true;
		}
		// GreenMail reads each message through the JVM's default mail session, which the routine's
		// EmailService holds with its own Authenticator: it runs in a class loader of its own.
		URL[] jars = Stream.of(GreenMail.class, Session.class, DataHandler.class, LoggerFactory.class)
				.map(classe -> classe.getProtectionDomain().getCodeSource().getLocation()).toArray(URL[]::new);
		// The parent is the platform loader and not the application loader, so GreenMail,
		// JavaMail, activation and SLF4J are loaded a second time from their own jars.
		ClassLoader isolado = new URLClassLoader(jars, ClassLoader.getPlatformClassLoader());
		Class<?> setup = isolado.loadClass(ServerSetup.class.getName());
		greenMail = isolado.loadClass(GreenMail.class.getName()).getConstructor(setup)
				.newInstance(setup.getConstructor(int.class, String.class, String.class).newInstance(3026, "127.0.0.1", "smtp"));
		greenMail("setUser", "rotinas", "rotinas");
		greenMail("start");
	}

	@AfterAll
	static void parar() throws Exception {
		greenMail("stop");
	}

	private static Object greenMail(String metodo, Object... argumentos) throws Exception {
		// Picks the first public method whose name and parameter count match, without checking
		// argument types; greenMail("start") finds start().
		for (Method candidato : greenMail.getClass().getMethods())
			if (candidato.getName().equals(metodo) && candidato.getParameterCount() == argumentos.length)
				return candidato.invoke(greenMail, argumentos);
		throw new NoSuchMethodException(metodo);
	}

	/**
	 * Every message received since the data was loaded, one per recipient.
	 */
	static List<MimeMessage> recebidos() throws Exception {
		List<MimeMessage> recebidos = new ArrayList<>();
		// The received messages belong to the isolated loader's MimeMessage class, so each one is
		// written out as bytes and parsed again into a MimeMessage of this loader.
		for (Object mensagem : (Object[]) greenMail("getReceivedMessages")) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			mensagem.getClass().getMethod("writeTo", OutputStream.class).invoke(mensagem, bytes);
			recebidos.add(new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(bytes.toByteArray())));
		}
		return recebidos;
	}

	/**
	 * Empties every table and loads the example data again, with the layout folder of this build.
	 * DELETE rather than TRUNCATE: the routine's pooled connections keep read transactions open.
	 */
	@BeforeEach
	void carregarDados() throws Exception {
		// A single mariadb session runs this whole script, so this lock wait limit of 60 seconds
		// holds for every statement that follows.
		StringBuilder sql = new StringBuilder("SET SESSION lock_wait_timeout = 60;\n");
		for (String banco : BANCOS) {
			sql.append("USE adapter_" + banco + "_teste;\n");
			// Takes the word after each "CREATE TABLE" in the schema file, so that file is the
			// only list of tables to empty.
			Matcher tabela = Pattern.compile("CREATE TABLE (\\w+)").matcher(ler("src/main/sql/" + banco + ".sql"));
			while (tabela.find())
				sql.append("DELETE FROM " + tabela.group(1) + ";\n");
		}
		// Sends the example data to the test databases: "USE adapter_comercial;" becomes "USE
		// adapter_comercial_teste;".
		sql.append(ler("src/main/sql/exemplo.sql").replaceAll("USE adapter_(\\w+);", "USE adapter_$1_teste;"));
		// Runs in whichever database the last USE in exemplo.sql selected, and points every
		// PATH_LAYOUT setting at target/layouts under BASEDIR.
		sql.append("UPDATE TB_Configuracoes SET ValorConfiguracao = '" + new File(BASEDIR, "target/layouts").getAbsolutePath()
				+ "' WHERE ChaveConfiguracao LIKE 'PATH_LAYOUT%';\n");
		mariadb(null, sql.toString());
		// Emptying the mailboxes leaves recebidos with only the mail of the current test.
		greenMail("purgeEmailFromAllMailboxes");
	}

	static String ler(String arquivo) throws Exception {
		return new String(Files.readAllBytes(Paths.get(BASEDIR, arquivo)), StandardCharsets.UTF_8);
	}

	/**
	 * Runs SQL through the mariadb client, as the README does.
	 */
	static void mariadb(String banco, String sql) throws Exception {
		List<String> comando = new ArrayList<>(Arrays.asList("mariadb", "-h127.0.0.1", "-uroot"));
		if (banco != null)
			comando.add(banco);
		Process processo = new ProcessBuilder(comando).redirectErrorStream(true).start();
		// Closing the client's input marks the end of the script; otherwise the client would wait
		// for more and never exit.
		try (OutputStream entrada = processo.getOutputStream()) {
			entrada.write(sql.getBytes(StandardCharsets.UTF_8));
		}
		// stderr is merged into this output, which is read in full before waitFor, so a failure's
		// message ends up in the exception.
		String saida = new String(processo.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (processo.waitFor() != 0)
			throw new IllegalStateException(saida);
	}

	/**
	 * The first column of each row of a query on a test database, as text.
	 */
	static List<String> consultar(String banco, String sql) throws Exception {
		List<String> linhas = new ArrayList<>();
		// Reads as root with an empty password; getString turns each value to text, so an id comes
		// back as "1".
		try (Connection conexao = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/adapter_" + banco + "_teste?useSSL=false&characterEncoding=UTF-8", "root", "");
				Statement comando = conexao.createStatement(); ResultSet resultado = comando.executeQuery(sql)) {
			while (resultado.next())
				linhas.add(resultado.getString(1));
		}
		return linhas;
	}

	static List<MimeMessage> emailsPara(String endereco) throws Exception {
		List<MimeMessage> emails = new ArrayList<>();
		for (MimeMessage email : recebidos())
			if (email.getRecipients(Message.RecipientType.TO)[0].toString().equals(endereco))
				emails.add(email);
		return emails;
	}

	static String corpo(MimeMessage email) throws Exception {
		// Expects a multipart message whose first part holds the body text; any other shape throws
		// ClassCastException.
		return (String) ((Multipart) email.getContent()).getBodyPart(0).getContent();
	}

	static List<Part> anexos(MimeMessage email) throws Exception {
		List<Part> anexos = new ArrayList<>();
		Multipart partes = (Multipart) email.getContent();
		// Everything from part 1 onward counts as an attachment, so a body-only message gives an
		// empty list.
		for (int i = 1; i < partes.getCount(); i++)
			anexos.add(partes.getBodyPart(i));
		return anexos;
	}

	static String textoPdf(InputStream pdf) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		pdf.transferTo(bytes);
		PdfReader leitor = new PdfReader(bytes.toByteArray());
		StringBuilder texto = new StringBuilder();
		// PdfReader numbers pages from 1, and a newline follows the text of each page.
		for (int pagina = 1; pagina <= leitor.getNumberOfPages(); pagina++)
			texto.append(PdfTextExtractor.getTextFromPage(leitor, pagina)).append('\n');
		return texto.toString();
	}
}
