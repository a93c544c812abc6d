/*
 * Maps one row that records what happened when an invoice email was sent. The class has only
 * setters and no getters, so it is filled in and saved but never read back through this class; the
 * database supplies the id.
 */
package rotinas.adapter.financeiro;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * JPA entity for TB_LogEnvioFatura, one outcome of sending a invoice email: sent, failed, no address
 * or wrong addresses.
 */
@Entity
@Table(name = "TB_LogEnvioFatura")
public class LogEnvioFatura {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "IDLogEnvioFatura")
	private Long id;

	@Column(name = "IDCliente")
	private Long idCliente;

	@Column(name = "IDFatura")
	private Long idFatura;

	@Column(name = "IDUsuario")
	private Long idUsuario;

	@Column(name = "IDModeloEmail")
	private Long idModeloEmail;

	/**
	 * Free text; the tests check that it starts with "ENVIO DE EMAIL" or ends with the
	 * wrong-address or no-email message.
	 */
	@Column(name = "Acao")
	private String acao;

	/**
	 * TIMESTAMP keeps both date and time, unlike the DATE columns of Fatura.
	 */
	@Column(name = "DataLog")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataLog;

	public void setIdCliente(Long idCliente) {
		this.idCliente = idCliente;
	}

	public void setIdFatura(Long idFatura) {
		this.idFatura = idFatura;
	}

	public void setIdUsuario(Long idUsuario) {
		this.idUsuario = idUsuario;
	}

	public void setIdModeloEmail(Long idModeloEmail) {
		this.idModeloEmail = idModeloEmail;
	}

	public void setAcao(String acao) {
		this.acao = acao;
	}

	public void setDataLog(Date dataLog) {
		this.dataLog = dataLog;
	}
}
